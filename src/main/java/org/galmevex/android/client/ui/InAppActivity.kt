/*
 * Shows a subscription screen with a paged onboarding carousel and dot indicator, two selectable
 * plan cards, and subscribe, close and policy controls. onCreate binds the views, builds a
 * PurchaseConnector and registers purchase and billing listeners on its billing service. It then
 * observes subscriptionState, which starts as false. selectedPlan drives highlightSelectedPlan,
 * which can only run after the plan layouts are bound. AppPrefs flags record a pending in-app
 * state, cleared on create, and whether this screen is visible, set in onResume and onStop.
 */
package org.galmevex.android.client.ui

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.afollestad.viewpagerdots.DotsIndicator
import com.bumptech.glide.e_2
import billing.PurchaseConnector
import app.ads.AppSettings
import app.ui.BaseActivity
import app.ui.InAppClickListener
import app.ui.BillingPriceListener
import app.ui.JsonRequest
import app.ui.SubscriptionCallback
import home.ListenerAdapter
import app.home.ObserverWrapper
import app.tasks.ActivityCallback
import account.sharing.DispatchFunction
import org.pelletix.android.client.adapters.MainPagerAdapter
import org.json.JSONObject
import org.pelletix.android.client.R
import login.LoginDialog
import app.widget.LoadingDialog
import text.StringUtils

class InAppActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener is added; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iapConnector: PurchaseConnector
    /**
     * Set to false before the observer is attached, so the observer receives false once the
     * activity starts.
     */
    val subscriptionState = MutableLiveData<Boolean>()
    lateinit var pager: ViewPager
    lateinit var dots: DotsIndicator
    lateinit var policyText: TextView
    lateinit var closeLayout: LinearLayout
    lateinit var plan1Layout: LinearLayout
    lateinit var plan2Layout: LinearLayout
    lateinit var subscribeButton: Button
    lateinit var price1Text: TextView
    lateinit var price2Text: TextView
    @JvmField var loadingDialog: LoadingDialog? = null
    /**
     * 0 selects the first plan and 1 the second; any other value leaves both card backgrounds
     * unchanged.
     */
    var selectedPlan = 0
    /**
     * Up navigation reuses onBackPressed, so it gets the same finish and slide-out animation.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inapp)
        AppSettings.requestInProgress = false

        pager = findViewById(R.id.pager)
        dots = findViewById(R.id.dots)
        closeLayout = findViewById(R.id.ll_close)
        policyText = findViewById(R.id.txtPolicy)
        plan1Layout = findViewById(R.id.llmainPlan1)
        plan2Layout = findViewById(R.id.llmainPlan2)
        subscribeButton = findViewById(R.id.btnSubscription)
        price1Text = findViewById(R.id.tvpricePlan1)
        price2Text = findViewById(R.id.tvpricePlan2)

        price1Text.text = "$2.99"
        price2Text.text = "$3.99"

        val adapter = MainPagerAdapter()
        pager.adapter = adapter
        // Keeps up to six pages on each side in memory, so carousel pages are not rebuilt while
        // swiping.
        pager.offscreenPageLimit = 6
        dots.attachViewPager(pager)
        subscriptionState.value = false
        // Each control gets a ClickHandler bound to this activity with its own index: 0 here, and
        // 1 to 4 below.
        subscribeButton.setOnClickListener(InAppClickListener(this, 0))

        iapConnector = PurchaseConnector(
            this,
            listOf(""),
            listOf("org.speedtest.ios.month"),
            listOf("subscribe.org.pelletix.ios.monthly")
        )
        iapConnector.getBillingService().purchaseListeners.add(BillingPriceListener(this, 1))

        closeLayout.setOnClickListener(InAppClickListener(this, 1))
        policyText.setOnClickListener(InAppClickListener(this, 2))
        plan1Layout.setOnClickListener(InAppClickListener(this, 3))
        plan2Layout.setOnClickListener(InAppClickListener(this, 4))

        // Needs the plan layouts bound above; with the initial selectedPlan of 0, the first card
        // gets the blue border.
        highlightSelectedPlan()
        iapConnector.getBillingService().billingListeners.add(ListenerAdapter(this, 0))
        subscriptionState.observe(this, ObserverWrapper(DispatchFunction(23), 1))
        // Run the login check unless the stored login flag is "yes"
        if (!StringUtils.containsValue(AppSettings.getPrefString(applicationContext, "login"), false, "yes")) {
            LoginDialog().show(this, ActivityCallback(9, this))
        }
    }

    /**
     * Posts the purchase JSON to the purchase backend (JsonRequest mode 1); one SubscriptionCallback
     * bound to this activity takes both the reply and the error.
     */
    fun verifyPurchase(json: JSONObject) {
        e_2.v(this)
            .a(
                JsonRequest(
                    json,
                    SubscriptionCallback(this),
                    SubscriptionCallback(this),
                    1
                )
            )
    }

    /**
     * Exactly one card gets the blue border. For example, selectedPlan = 1 gives plan 2 the blue
     * border and plan 1 the plain one.
     */
    fun highlightSelectedPlan() {
        if (selectedPlan == 0) {
            plan1Layout.background = getDrawable(R.drawable.subscription_blue_border)
            plan2Layout.background = getDrawable(R.drawable.subscription_border)
        } else if (selectedPlan == 1) {
            plan1Layout.background = getDrawable(R.drawable.subscription_border)
            plan2Layout.background = getDrawable(R.drawable.subscription_blue_border)
        }
    }

    override fun onBackPressed() {
        finish()
        // Runs right after finish so the closing transition slides out to the right.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onResume() {
        super.onResume()

        // The in-app screen is now in the foreground
        AppSettings.inAppVisible = true
    }

    override fun onStop() {
        super.onStop()

        // Cleared in onStop rather than onPause, so the flag stays true while the screen is only
        // partly covered.
        AppSettings.inAppVisible = false
    }

    companion object {
        // The plan index a fresh screen starts on (0, the first card); dialog listeners read it.
        const val defaultPlan = 0
    }
}
