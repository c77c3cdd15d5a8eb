/*
 * Builds a sign-in screen that stacks three views in one scroll view: the layout's own form with
 * two generated provider buttons, and two QrLoginViewController panels. onCreate lifts the
 * layout's form out of the scroll view and wraps it with a logo and a tab bar. It then calls
 * selectTab with index 0, and later tab taps go through LoginClickListener. selectTab records
 * which panel is showing in passwordTabActive and deviceTabActive, and the lifecycle overrides
 * read those flags to pause or resume only that panel. The AccountLinker from getAuthViewModel is
 * created lazily and receives its callbacks at the end of onCreate.
 */
package org.galmevex.android.client.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.account.AccountLinkViewModel as AccountLinker
import app.account.AuthClient
import app.account.QrLoginViewController
import app.account.SessionRouter
import app.account.UiHelper
import app.widget.LoadingDialog
import app.ads.AppSettings
import app.ui.BaseActivity
import app.ui.LoginClickListener as ButtonClickListener
import app.home.LoginAction
import app.home.LoginClickListener
import app.home.LoginResultHandler
import app.home.ScrollSheetAdjuster
import app.home.SocialLoginClickListener
import app.tasks.SwitchTask

import p0.a1_2
import p0.b1_2
import p0.d1_2
import p0.e1_2

import org.pelletix.android.client.R

class LoginActivity : BaseActivity() {
    lateinit var editEmailView: EditText
    lateinit var editPasswordView: EditText
    lateinit var m_strEmail: String
    lateinit var m_strPassword: String
    /**
     * Built on the first getAuthViewModel call from the LoginAction initializer; getAuthViewModel
     * casts the result to AccountLinker, so the initializer must produce one.
     */
    private val viewModelLazy = lazy(LoginAction(this, 5))
    /**
     * Holds the two provider buttons built in onCreate, in label order; the tab-bar labels are
     * kept only in a local list.
     */
    @JvmField var tabViews: List<FrameLayout> = emptyList()
    /**
     * True only while selectTab's index is 1, which shows passwordPanel; onPause and onResume use
     * it to pause or resume that panel alone.
     */
    @JvmField var passwordTabActive = false
    /**
     * True only while index 2 is selected, which shows qrPanel; read by onPause and onResume in
     * the same way.
     */
    @JvmField var deviceTabActive = false
    @JvmField var passwordPanel: QrLoginViewController? = null
    @JvmField var qrPanel: QrLoginViewController? = null
    /**
     * At most one loading dialog is kept, because showProgress dismisses the old one before
     * storing the new one.
     */
    @JvmField var progressDialog: LoadingDialog? = null

    /**
     * With a stored token the user always goes to HomeActivity and this activity finishes. Without
     * one, HomeActivity opens only when the "login" preference equals "no" and a non-blank
     * "userid" is stored; every other tokenless case enters guest mode without finishing here.
     */
    override fun onBackPressed() {
        // Clearing the view model and passwordPanel first means no pending linking state survives
        // whichever exit path follows.
        getAuthViewModel().reset()
        passwordPanel?.dispose()
        if (AuthClient.helper.getInstance(this).store.loadCredentials() == null) {
            // loginOk is false only for the exact value "no"; a missing or different value counts
            // as allowed and falls through to guest mode below.
            val loginOk = AppSettings.getPrefString(this, "login") != "no"
            if (!loginOk) {
                val userId = AppSettings.getPrefString(this, "userid")
                if (!userId.isNullOrBlank()) {
                    startActivity(Intent(this, HomeActivity::class.java).addFlags(67108864))
                    finish()
                    return
                } else {
                    SessionRouter.enterAsGuest(this)
                    return
                }
            }
            SessionRouter.enterAsGuest(this)
            return
        }
        startActivity(Intent(this, HomeActivity::class.java).addFlags(67108864))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)

        val upArrow = toolbar.getNavigationIcon()
        upArrow?.setTint(Color.rgb(64, 73, 86))

        val window = getWindow()
        window.setStatusBarColor(Color.rgb(246, 89, 61))
        window.setNavigationBarColor(window.getStatusBarColor())
        window.getDecorView()
        // Insets controller implementation matching the running API level
        val sdkInt = Build.VERSION.SDK_INT
        val windowController = if (sdkInt >= 35) {
            e1_2(window)
        } else if (sdkInt >= 30) {
            d1_2(window)
        } else if (sdkInt >= 26) {
            b1_2(window)
        } else {
            a1_2(window)
        }
        windowController.D(true)
        toolbar.setNavigationIcon(R.drawable.auth_login_back)
        val fallbackArrow = toolbar.getNavigationIcon()
        fallbackArrow?.clearColorFilter()
        // The remember box defaults to checked when the flag was never saved, matching the default
        // used for prefilling below.
        val checkbox = findViewById<CheckBox>(R.id.chkrem)
        val appPrefs = getApplicationContext().getSharedPreferences("redgatev2ray", 0)
        checkbox.setChecked(appPrefs.getBoolean("remember", true))
        editEmailView = findViewById(R.id.editEmail)
        editPasswordView = findViewById(R.id.editPassword)

        val appPrefs2 = getApplicationContext().getSharedPreferences("redgatev2ray", 0)
        // Fields are prefilled only when remember is on, and an empty stored value leaves the
        // field as inflated. The !! throws NullPointerException if AppPrefs returns null.
        if (appPrefs2.getBoolean("remember", true)) {
            val emailPref = AppSettings.getPrefString(getApplicationContext(), "email")
            if (!emailPref!!.equals("", ignoreCase = true)) {
                val emailValue = AppSettings.getPrefString(getApplicationContext(), "email")
                editEmailView.setText(emailValue)
            }
            val passwordPref = AppSettings.getPrefString(getApplicationContext(), "password")
            if (!passwordPref!!.equals("", ignoreCase = true)) {
                val passwordValue = AppSettings.getPrefString(getApplicationContext(), "password")
                editPasswordView.setText(passwordValue)
            }
        }

        val signupLink = findViewById<TextView>(R.id.txtsignup)
        // One listener class serves all three links; only the integer argument differs between
        // them.
        signupLink.setOnClickListener(ButtonClickListener(this, 2))

        val forgetLink = findViewById<TextView>(R.id.txtforget)
        forgetLink.setOnClickListener(ButtonClickListener(this, 0))

        val loginButton = findViewById<View>(R.id.btnLogin)
        loginButton.setOnClickListener(ButtonClickListener(this, 1))

        val loginForm = findViewById<ScrollView>(R.id.login_scroll)
        val formPanel = loginForm.getChildAt(0)
        // A ScrollView accepts only one direct child, so the layout's form must be removed before
        // wrapperLayout is added; the form is later re-parented into tabContent.
        loginForm.removeView(formPanel)

        val formContent = formPanel as LinearLayout
        val socialProviders = listOf(
            getString(R.string.auth_apple_signin), getString(R.string.auth_google_signin)
        )

        // textMeasure mirrors the labels' 18sp size, so measureText returns on-screen pixel
        // widths; scaledDensity converts sp to pixels.
        val textMeasure = TextPaint()
        val scaledDensity = getResources().getDisplayMetrics().scaledDensity
        textMeasure.setTextSize(18.0f * scaledDensity)
        textMeasure.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))

        // The weight-based Typeface.create exists from API 28; older versions fall back to a bold
        // family lookup.
        val mediumTypeface = if (Build.VERSION.SDK_INT >= 28) {
            Typeface.create(Typeface.SANS_SERIF, 500, false)
        } else {
            Typeface.create("sans-serif-medium", Typeface.BOLD)
        }

        // Each label is measured with the typeface it will be drawn in: index 0 with
        // mediumTypeface, the rest with textMeasure's.
        val textWidths = socialProviders.mapIndexed { index, label ->
            val paint = TextPaint(textMeasure)
            if (index == 0) {
                paint.setTypeface(mediumTypeface)
            }
            paint.measureText(label)
        }

        // All sign-in buttons share the width of the widest label
        val widestText = textWidths.maxOrNull()
        // The !! relies on socialProviders being non-empty, since maxOrNull returns null only for
        // an empty list.
        val contentWidth = Math.ceil((widestText!!).toDouble()).toInt()
        val maxContentWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(this, 80)
        // 52dp covers the 48dp icon box plus the label's 4dp start margin. For example, at density
        // 2 on a 1080px-wide screen, a 300px label gives 104 + 300 = 404px. That is below the cap
        // of 1080 - 160 = 920px, so every content row is 404px wide.
        val buttonContentWidth = Math.min(dpToPx(this, 52) + contentWidth, maxContentWidth)

        val socialButtons = socialProviders.mapIndexed { index, providerName ->
            val button = FrameLayout(this)
            button.setClickable(true)
            button.setFocusable(true)
            button.setContentDescription(providerName)

            val background = GradientDrawable()
            background.setColor(-1)
            background.setCornerRadius(dpToPx(this, 8).toFloat())
            // Only the second button gets a 1dp outline.
            if (index == 1) {
                background.setStroke(dpToPx(this, 1), Color.rgb(115, 120, 118))
            }
            button.setBackground(background)

            val containerParams = LinearLayout.LayoutParams(-1, dpToPx(this, 48))
            containerParams.topMargin = dpToPx(this, 12)
            formContent.addView(button, containerParams)

            val contentLayout = LinearLayout(this)
            contentLayout.setOrientation(LinearLayout.HORIZONTAL)
            contentLayout.setGravity(Gravity.CENTER_VERTICAL)
            contentLayout.setClickable(false)
            // The content row has the shared fixed width and is centered in the full-width button,
            // so icons line up vertically across buttons while each button stretches.
            button.addView(contentLayout, FrameLayout.LayoutParams(
                buttonContentWidth, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
            ))

            val iconContainer = FrameLayout(this)
            contentLayout.addView(iconContainer, LinearLayout.LayoutParams(
                dpToPx(this, 48), dpToPx(this, 48)
            ))

            val iconView = ImageView(this)
            iconView.setImageResource(if (index == 0) R.drawable.auth_apple_official else R.drawable.auth_google_g)
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER)
            // The first icon is drawn in a 43x48dp box and the second in a 22x22dp box, both
            // centered in the 48dp container.
            val iconSize = if (index == 0) 48 else 22
            iconContainer.addView(iconView, FrameLayout.LayoutParams(
                dpToPx(this, if (index == 0) 43 else 22), dpToPx(this, iconSize), Gravity.CENTER
            ))

            val labelView = TextView(this)
            labelView.setText(providerName)
            labelView.setTextSize(18f)
            labelView.setTextColor(Color.BLACK)
            labelView.setTypeface(if (index == 0) mediumTypeface else textMeasure.getTypeface())
            labelView.setGravity(Gravity.CENTER_VERTICAL)
            // When the screen cap shrinks the row, the weighted label truncates with an ellipsis
            // instead of wrapping.
            labelView.setMaxLines(1)
            labelView.setEllipsize(TextUtils.TruncateAt.END)
            val labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            labelParams.setMarginStart(dpToPx(this, 4))
            contentLayout.addView(labelView, labelParams)

            // The provider index tells the shared listener which button was tapped.
            button.setOnClickListener(SocialLoginClickListener(this, index, 1))
            button
        }
        this.tabViews = socialButtons

        val density = getResources().getDisplayMetrics().density
        // The scale is the smaller of width/1920 and height/1080; a 1080x1920 portrait screen
        // gives min(0.5625, 1.78) = 0.5625. It is handed to LoginClickListener and selectTab.
        val screenScale = Math.min(
            getResources().getDisplayMetrics().widthPixels / 1920.0f,
            getResources().getDisplayMetrics().heightPixels / 1080.0f
        )
        val wrapperLayout = LinearLayout(this)
        wrapperLayout.setOrientation(LinearLayout.VERTICAL)
        wrapperLayout.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val basePadding = (24 * density).toInt()
        wrapperLayout.setPadding(basePadding, 0, basePadding, basePadding)

        val logoView = ImageView(this)
        logoView.setImageResource(R.drawable.logo_nav)
        logoView.setColorFilter(Color.rgb(248, 86, 57))
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        logoView.setContentDescription("Skylark")
        logoView.clearColorFilter()
        val logoParams = LinearLayout.LayoutParams((210 * density).toInt(), (96 * density).toInt())
        logoParams.bottomMargin = (26 * density).toInt()
        wrapperLayout.addView(logoView, logoParams)

        val dynamicPanel = LinearLayout(this)
        dynamicPanel.setOrientation(LinearLayout.VERTICAL)
        wrapperLayout.addView(dynamicPanel, LinearLayout.LayoutParams(-1, -2))
        // wrapperLayout becomes the scroll view's single child.
        loginForm.addView(wrapperLayout)

        val tabBar = LinearLayout(this)
        tabBar.setOrientation(LinearLayout.HORIZONTAL)
        dynamicPanel.addView(tabBar, LinearLayout.LayoutParams(-1, (36 * density).toInt()))

        // tabContent is a FrameLayout, so the form and both panels overlap and selectTab picks the
        // visible one by setting the others to GONE.
        val tabContent = FrameLayout(this)
        dynamicPanel.addView(tabContent, LinearLayout.LayoutParams(-1, -2))
        tabContent.addView(formPanel, FrameLayout.LayoutParams(-1, -2))

        // Created with false; selectTab shows it only for index 1.
        val passwordViewModel = QrLoginViewController(this, false, LoginAction(this, 0))
        this.passwordPanel = passwordViewModel
        val passwordParams = FrameLayout.LayoutParams(-1, -2)
        val contentTopMargin = (16 * density).toInt()
        passwordParams.topMargin = contentTopMargin
        tabContent.addView(passwordViewModel.rootLayout, passwordParams)

        // Created with true; selectTab shows it only for index 2.
        val qrViewModel = QrLoginViewController(this, true, LoginAction(this, 1))
        this.qrPanel = qrViewModel
        val qrParams = FrameLayout.LayoutParams(-1, -2)
        qrParams.topMargin = contentTopMargin
        tabContent.addView(qrViewModel.rootLayout, qrParams)

        val tabResIds = listOf(
            R.string.auth_password_tab, R.string.auth_qr_tab, R.string.auth_device_code_title
        )
        // Labels share the bar equally through zero width and weight 1, and their list order is
        // the index passed to selectTab.
        val tabButtons = tabResIds.map { resId ->
            val tab = TextView(this)
            tab.setText(resId)
            tab.setTextSize(16f)
            tab.setGravity(Gravity.CENTER)
            tab.setClickable(true)
            tab.setFocusable(true)
            tabBar.addView(tab, LinearLayout.LayoutParams(0, -1, 1f))
            tab
        }

        // Each listener captures its own index plus every view selectTab needs, so a tap can
        // restyle all tabs at once.
        tabButtons.forEachIndexed { index, tab ->
            tab.setOnClickListener(LoginClickListener(
                screenScale, density, index, formPanel, tabContent, loginForm,
                tabButtons, this, passwordViewModel, qrViewModel
            ))
        }
        // Applying index 0 now sets the initial visibility, styling and active flags before any
        // tap.
        selectTab(
            screenScale, density, DEFAULT_TAB_INDEX, formPanel, tabContent, loginForm,
            tabButtons, this, passwordViewModel, qrViewModel
        )

        // All six view-model hooks point back into this activity through LoginAction or
        // LoginResultHandler, told apart only by their integer argument.
        val viewModel = getAuthViewModel()
        viewModel.loadingState = LoginResultHandler(this, 0) as (Boolean) -> Unit
        viewModel.busyState = LoginAction(this, 6) as () -> Unit
        viewModel.errorCallback = LoginResultHandler(this, 1) as (Throwable) -> Unit
        viewModel.dismissEvent = LoginAction(this, 7) as () -> Unit
        viewModel.signInEvent = LoginAction(this, 8) as () -> Unit
        viewModel.confirmEvent = LoginAction(this, 9) as () -> Unit

        // The extra is removed before posting, so later reads of this Intent do not start the
        // guest sign-in again. Posting to the decor view defers SwitchTask until after the current
        // layout work.
        val guestLogin = getIntent().getBooleanExtra("device_login_guest_sign_in", false)
        if (guestLogin) {
            getIntent().removeExtra("device_login_guest_sign_in")
            getWindow().getDecorView().post(SwitchTask(16, this))
        }
    }

    /**
     * Both panels are disposed and the view model is reset before super.onDestroy, while the
     * activity is still valid.
     */
    override fun onDestroy() {
        passwordPanel?.dispose()
        qrPanel?.dispose()
        getAuthViewModel().reset()
        super.onDestroy()
    }

    /**
     * Only the visible panel needs stopping here, because selectTab already called resetSession on
     * the hidden ones.
     */
    override fun onPause() {
        if (passwordTabActive) {
            passwordPanel?.resetSession()
        }
        if (deviceTabActive) {
            qrPanel?.resetSession()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Pending view-model results are delivered first, then the visible panel resumes.
        getAuthViewModel().dispatchPending()
        if (passwordTabActive) {
            passwordPanel?.onResume()
        }
        if (deviceTabActive) {
            qrPanel?.onResume()
        }
    }

    /**
     * The toolbar's up arrow takes the same exit route as the back button.
     */
    override fun onSupportNavigateUp(): Boolean { onBackPressed()
        return true
    }

    fun getAuthViewModel(): AccountLinker {
        return viewModelLazy.value as AccountLinker
    }

    /**
     * A null label shows an empty message.
     */
    fun showProgress(label: String?) {
        progressDialog?.dismiss()
        progressDialog = UiHelper.showLoading(this, label ?: "")
    }

    companion object {
        const val DEFAULT_TAB_INDEX = 0
        /**
         * The result truncates toward zero; for example, 12dp at density 2.625 is 31.5, returned
         * as 31px.
         */
        fun dpToPx(activity: LoginActivity, dp: Int): Int {
            val density = activity.getResources().getDisplayMetrics().density
            return (dp * density).toInt()
        }

        /**
         * Index 0 shows formPanel, 1 shows passwordView and 2 shows qrView. Any other index shows
         * formPanel but leaves every tab unselected. The flags are written first so later
         * lifecycle callbacks see the new selection.
         */
        @JvmStatic
        fun selectTab(scale: Float, density: Float, index: Int, formPanel: View, tabContent: FrameLayout, scrollView: ScrollView, tabViews: List<TextView>, activity: LoginActivity, passwordView: QrLoginViewController, qrView: QrLoginViewController) {
            val isPasswordSelected = index == 1
            val isDeviceSelected = index == 2
            activity.passwordTabActive = isPasswordSelected
            activity.deviceTabActive = isDeviceSelected

            val socialVisibility = if (isPasswordSelected || isDeviceSelected) View.GONE else View.VISIBLE
            formPanel.setVisibility(socialVisibility)

            passwordView.rootLayout.setVisibility(if (isPasswordSelected) View.VISIBLE else View.GONE)
            qrView.rootLayout?.setVisibility(if (isDeviceSelected) View.VISIBLE else View.GONE)

            // Entering index 2 resets the view model and hides the keyboard before qrView resumes;
            // any other index stops qrView's session.
            if (isDeviceSelected) {
                activity.getAuthViewModel().reset()
                val inputManager = activity.getSystemService("input_method") as InputMethodManager
                inputManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0)
                qrView.onResume()
            } else {
                qrView.resetSession()
            }

            for (selectionIndex in tabViews.indices) {
                val tabView = tabViews[selectionIndex]
                val isActiveTab = selectionIndex == index
                val tabBackground = GradientDrawable()
                // Only the selected tab gets its own fill, text colour and bold type.
                tabBackground.setColor(if (isActiveTab) 872415231 else 436207615)
                val deviceProfile = (12 * density).toInt().toFloat()
                // Radii come in x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so tabs are rounded only on top where they meet the panel.
                tabBackground.setCornerRadii(floatArrayOf(deviceProfile, deviceProfile, deviceProfile, deviceProfile, 0f, 0f, 0f, 0f))
                tabView.setBackground(tabBackground)
                tabView.setTextColor(if (isActiveTab) -1 else -855638017)
                tabView.setTypeface(null as Typeface?, if (isActiveTab) Typeface.BOLD else Typeface.NORMAL)
                tabView.setSelected(isActiveTab)
            }

            // The content panel has no rounded top corner under the selected tab
            val tabPanelBackground = GradientDrawable()
            tabPanelBackground.setColor(0)
            val panelCornerRadius = (12 * density).toInt().toFloat()
            // Index 0 squares the panel's top-left corner and index 2 its top-right; index 1
            // leaves all four corners rounded.
            tabPanelBackground.setCornerRadii(floatArrayOf(
                if (index == 0) 0f else panelCornerRadius, if (index == 0) 0f else panelCornerRadius,
                if (index == 2) 0f else panelCornerRadius, if (index == 2) 0f else panelCornerRadius,
                panelCornerRadius, panelCornerRadius, panelCornerRadius, panelCornerRadius
            ))
            tabContent.setBackground(tabPanelBackground)

            // For index 1 the page scrolls to the top now, and ScrollSheetAdjuster runs after the
            // next layout pass, when tabContent has its new size. Returning early skips the
            // resetSession below.
            if (isPasswordSelected) {
                activity.getAuthViewModel().reset()
                val inputManager = activity.getSystemService("input_method") as InputMethodManager
                inputManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0)
                scrollView.scrollTo(0, 0)
                tabContent.post(ScrollSheetAdjuster(scrollView, tabContent, passwordView, density))
                passwordView.onResume()
                return
            }
            // Reached for every index except 1.
            passwordView.resetSession()
        }
    }
}
