/*
 * Builds a full-screen onboarding layout in the accent color: a top bar with a title and a skip
 * button, a ViewPager2 filled by MixedAdapter, and a row of six page dots. The constructor colors
 * the window and system bars, mirrors the locale's layout direction onto the pager and the dot
 * row, selects page 0, draws the dots and posts a DispatchRunnable. refreshDots only matches
 * pager.currentItem at the moment it runs, so it has to be called again after every page change.
 */
package app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewpager2.widget.ViewPager2
import app.account.ClickHandler
import app.actions.DispatchRunnable
import app.ads.AppSettings
import app.servers.MixedAdapter
import org.galmevex.android.client.ui.SplashActivity
import org.pelletix.android.client.R

class OnboardingView2(
        @JvmField val activity: SplashActivity,
        @JvmField val prefs: () -> Unit
) : LinearLayout(activity) {

    @JvmField val pager = ViewPager2(activity)
    val dotRow = LinearLayout(activity)

    val dotViews = ArrayList<FrameLayout>()
    val dotFills = ArrayList<View>()

    /**
     * The dots are created on the first call only, while dotViews is empty. Every call then marks
     * the dot at pager.currentItem as selected and recolors each fill, so dotViews and dotFills
     * stay index-aligned.
     */
    fun refreshDots() {
        val pageCount = 6
        val dots = dotViews
        val fills = dotFills
        val row = dotRow
        val pager = pager
        if (dots.isEmpty()) {
            for (i in 0 until pageCount) {
                val dot = FrameLayout(context).apply {
                    isClickable = true
                    isFocusable = true
                    isSelected = i == pager.currentItem
                    setOnClickListener(ProviderClickListener(this@OnboardingView2, i, 0))
                }
                val fill = View(context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        // 0xFFFFFFFF is a Long literal in Kotlin and needs toInt(). 0x66FFFFFF
                        // already fits in an Int and is the same white at alpha 0x66.
                        setColor(if (i == pager.currentItem) 0xFFFFFFFF.toInt() else 0x66FFFFFF)
                    }
                }
                // An 8 dp circle sits centered in a 32×44 dp cell, so the tap area is much larger
                // than the visible dot.
                dot.addView(fill, FrameLayout.LayoutParams(dpToPx(8f), dpToPx(8f), Gravity.CENTER))
                // The format arguments are 1-based, so the third dot gets (3, 6).
                dot.contentDescription = dot.context.getString(R.string.onboarding_page_position, i + 1, pageCount)
                dots += dot
                fills += fill
                row.addView(dot, LinearLayout.LayoutParams(dpToPx(32f), dpToPx(44f)))
            }
            row.contentDescription = context.getString(R.string.onboarding_page_position, pager.currentItem + 1, pageCount)
        }
        dots.forEachIndexed { i, dot ->
            dot.isSelected = i == pager.currentItem
            (fills[i].background as GradientDrawable).setColor(if (i == pager.currentItem) 0xFFFFFFFF.toInt() else 0x66FFFFFF)
        }
        row.contentDescription = context.getString(R.string.onboarding_page_position, pager.currentItem + 1, pageCount)
        row.invalidate()
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 44 dp at density 2.625 is 115.5,
     * which becomes 116.
     */
    fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    @JvmField var bootstrapped = false

    /** Leaves onboarding at most once, whichever of skip and the last page's start comes first. */
    fun finishOnce() {
        if (!bootstrapped) {
            bootstrapped = true
            prefs()
        }
    }

    companion object {
        @JvmField val ACCENT_COLOR: Int = Color.rgb(0xF6, 0x59, 0x3D)
        @JvmField val TEXT_COLOR: Int = Color.rgb(0x3B, 0x17, 0x13)
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(ACCENT_COLOR)

        activity.window.apply {
            statusBarColor = ACCENT_COLOR
            navigationBarColor = ACCENT_COLOR
            setBackgroundDrawable(ColorDrawable(ACCENT_COLOR))
            decorView.setBackgroundColor(ACCENT_COLOR)
            // Light system bar icons on the dark accent background.
            WindowInsetsControllerCompat(this, decorView).apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
            }
        }

        // Pager and dotRow copy this direction below, so in right-to-left locales the pages and
        // dots run from the right.
        layoutDirection = TextUtils.getLayoutDirectionFromLocale(AppSettings.getAppLocale(activity))

        val top = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dpToPx(26f), dpToPx(8f), dpToPx(26f), 0)
            addView(TextView(activity).apply {
                text = "Acme"
                setTextColor(Color.WHITE)
                textSize = 25f
                gravity = Gravity.CENTER_VERTICAL
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                // The title always reads left to right, whatever the layout direction.
                textDirection = View.TEXT_DIRECTION_LTR
            }, LinearLayout.LayoutParams(0, dpToPx(56f), 1f))
            addView(Button(activity).apply {
                text = activity.getString(R.string.onboarding_skip)
                setTextColor(TEXT_COLOR)
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                setBackgroundColor(Color.TRANSPARENT)
                isAllCaps = false
                textSize = 15f
                setPadding(dpToPx(8f), 0, 0, 0)
                minimumWidth = dpToPx(64f)
                contentDescription = text
                tag = "onboarding.skip"
                setOnClickListener(ClickHandler(2, this@OnboardingView2))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(56f)))
        }
        addView(top, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // A generated id lets the view hierarchy save and restore the pager's state.
        pager.id = generateViewId()
        // Keeps one page on each side of the current one built.
        pager.offscreenPageLimit = 1
        pager.layoutDirection = layoutDirection
        pager.adapter = MixedAdapter(this)
        // Height 0 with weight 1 lets the pager fill the space between the top bar and the 56 dp
        // dot row.
        addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        dotRow.gravity = Gravity.CENTER
        dotRow.layoutDirection = layoutDirection
        // Only the row itself is hidden from accessibility services; its dots keep their own
        // descriptions.
        dotRow.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        addView(dotRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(56f)))
        pager.registerOnPageChangeCallback(w2.b_2(this))

        // Clamping 0 to the range 0..5 still gives 0. Passing false jumps to the page without
        // animation.
        pager.setCurrentItem(0.coerceIn(0, 5), false)
        refreshDots()
        // post defers the runnable to a later pass of the UI thread, outside this constructor.
        post(DispatchRunnable(15, this))
    }

    val currentPage: Int
        get() = pager.currentItem

}
