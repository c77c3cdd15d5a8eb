/*
 * Recomputes the drawer arrangement from the drawer's measured size, padding and orientation each
 * time updateLayout runs, switching between a phone layout and a wide layout in which the
 * navigation view stays open beside the content. The constructor captures the content view, its
 * two nested children, their layout heights, fitsSystemWindows and the drawer elevation before any
 * change, so that the phone branch can put them back. updateLayout does nothing until the
 * DrawerLayout has a non-zero width and height. wideLayout and wasLandscape carry state between
 * calls, so the lock-mode calls run only on the first pass, when the mode flips, or when the
 * device leaves landscape.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R

// On phones (narrow width or portrait), the host content has normal insets and the
// drawer scrim is a translucent overlay.
//
// On wide landscape screens, the navigation view is locked open beside the content: the
// DrawerLayout content area reserves the navigation width as a start margin and the scrim is
// transparent.
class DrawerLayoutAdjuster(
    val activity: HomeActivity,
    val drawerLayout: DrawerLayout,
    val navigationView: NavigationView,
) {
    /**
     * The DrawerLayout's first child is taken as the content view; it receives the start margin in
     * the wide layout.
     */
    val drawerContent: View = drawerLayout.getChildAt(0)

    // Saved at construction (before any landscape mutations) so wideLayout=false can restore them.
    val fitsSystemWindows: Boolean
    val innerContainer: ViewGroup?
    val innerChild: View?
    val savedContainerHeight: Int?
    val savedChildHeight: Int?

    val drawerElevation: Float

    /**
     * The previous pass's result; updateLayout compares it with the new result to decide whether
     * the lock mode must be set again.
     */
    var wideLayout = false
    // Orientation seen on the previous pass; null before the first pass.
    var wasLandscape: Boolean? = null

    init {
        fitsSystemWindows = drawerContent.fitsSystemWindows
        // Navigate two levels deep: drawerContent → innerContainer → innerChild.
        innerContainer = if (drawerContent is ViewGroup) {
            drawerContent.getChildAt(0) as? ViewGroup
        } else null
        innerChild = innerContainer?.getChildAt(0)
        // Both saved heights stay null when the content has no nested ViewGroup, and updateLayout
        // then leaves all heights alone.
        savedContainerHeight = innerContainer?.layoutParams?.height
        savedChildHeight = innerChild?.layoutParams?.height
        drawerElevation = drawerLayout.drawerElevation
    }

    fun updateLayout() {
        val drawer = drawerLayout
        // Skips passes made before measurement, because the dp threshold and the 30% navigation
        // width would otherwise be computed from zero.
        if (drawer.width <= 0 || drawer.height <= 0) return

        val density = activity.resources.displayMetrics.density
        val landscape = activity.resources.configuration.orientation ==
            android.content.res.Configuration.ORIENTATION_LANDSCAPE
        val shouldReportLargeScreen = activity.isLargeScreen()
        // Usable width in dp, with padding excluded: for example, a 2400 px drawer with no padding
        // at density 3 gives 800 dp, which passes the 620 dp test.
        val hostWidthDp = (drawer.width - drawer.paddingLeft - drawer.paddingRight) / density
        // This also requires the measured drawer to be wider than it is tall, whatever the
        // reported configuration says.
        val nextWideLayout = shouldReportLargeScreen &&
            landscape && hostWidthDp >= 620f && drawer.width > drawer.height
        // This is true on the first pass, so the lock mode is always set once.
        val modeChanged = wasLandscape == null || nextWideLayout != wideLayout
        // Leaving landscape also resets the lock, even when wideLayout was already false.
        val leftLandscape = wasLandscape == true && !landscape
        wasLandscape = landscape
        wideLayout = nextWideLayout
        // In the wide layout fitsSystemWindows is forced on; otherwise the value saved at
        // construction is restored.
        drawerContent.fitsSystemWindows = nextWideLayout || fitsSystemWindows

        // In the wide layout, size the inner container to the account details' parent and let its
        // first child fill it; otherwise restore the heights saved at construction.
        val accountDetails = navigationView.findViewById<View?>(R.id.ll_accountDetails)
        val accountDetailsContainer = accountDetails?.parent as? View
        if (accountDetailsContainer != null && innerContainer != null) {
            // run lets each return@run below abandon the remaining height changes when no saved
            // height exists, without leaving updateLayout.
            run {
                // Falls back to the saved height while the account details' parent has not been
                // laid out yet and its height is still 0.
                val containerHeight = if (nextWideLayout && accountDetailsContainer.height > 0) {
                    accountDetailsContainer.height
                } else {
                    savedContainerHeight ?: return@run
                }

                // Layout params are reassigned only when a value changes, so passes with nothing
                // to change don't request a new layout.
                if (innerContainer.layoutParams.height != containerHeight) {
                    innerContainer.layoutParams = innerContainer.layoutParams.apply {
                        height = containerHeight
                    }
                }
                if (innerChild != null) {
                    val innerHeight = if (nextWideLayout) {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        savedChildHeight ?: return@run
                    }
                    if (innerChild.layoutParams.height != innerHeight) {
                        innerChild.layoutParams = innerChild.layoutParams.apply {
                            height = innerHeight
                        }
                    }
                }
            }
        }

        // Wide: 30% of the usable width, so 2400 px gives 720 px. Phone: 280 dp, capped so at
        // least 48 dp of content stays visible, and never below 1 px. For example, 1080 px at
        // density 3 gives min(840, 936) = 840 px.
        val navigationWidth = if (nextWideLayout) {
            ((drawer.width - drawer.paddingLeft - drawer.paddingRight) * 0.30f).toInt()
        } else {
            val maxPortrait = (drawer.width - drawer.paddingLeft - drawer.paddingRight - 48 * density).toInt()
            (280 * density).toInt().coerceAtMost(maxPortrait).coerceAtLeast(1)
        }
        val navLp = (navigationView.layoutParams as DrawerLayout.LayoutParams)
        if (navLp.width != navigationWidth) {
            navLp.width = navigationWidth
            navigationView.layoutParams = navLp
        }

        val contentLp = drawerContent.layoutParams as DrawerLayout.LayoutParams
        // The content is offset by exactly the navigation width so the two sit side by side; in
        // RTL the margin goes on the right instead.
        val marginStart = if (nextWideLayout) navigationWidth else 0
        val isRtl = drawer.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val leftMargin = if (isRtl) 0 else marginStart
        val rightMargin = if (isRtl) marginStart else 0
        if (contentLp.marginStart != marginStart ||
            contentLp.leftMargin != leftMargin ||
            contentLp.rightMargin != rightMargin
        ) {
            contentLp.marginStart = marginStart
            contentLp.leftMargin = leftMargin
            contentLp.rightMargin = rightMargin
            drawerContent.layoutParams = contentLp
        }

        // The wide layout removes the scrim and the elevation shadow; the phone branch restores
        // the elevation captured at construction.
        drawer.setScrimColor(if (nextWideLayout) Color.TRANSPARENT else 0x99000000.toInt())
        drawer.setDrawerElevation(if (nextWideLayout) 0f else drawerElevation)

        // Passes where neither the mode nor the landscape exit changed leave the drawer's lock
        // state untouched.
        if (modeChanged || leftLandscape) {
            drawer.q(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START)
            if (nextWideLayout) {
                drawer.p(false)
                drawer.q(DrawerLayout.LOCK_MODE_LOCKED_OPEN, GravityCompat.START)
            } else {
                drawer.c(false)
            }
        }
    }
}
