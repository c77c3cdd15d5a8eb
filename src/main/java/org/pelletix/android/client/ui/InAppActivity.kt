/*
 * Shows a paywall with two plans, a pager of slides with dots and a privacy link, and lets the
 * user buy a plan through IapConnector. The buy button is enabled only while the billing client
 * reports a connection. Tapping a plan card sets selectedProduct and redraws the borders. The
 * button then starts either the subscription or the consumable purchase and registers a listener
 * that, on success, adds the stored user id to the purchase JSON and posts it to the server with
 * Volley. Shared Utils flags (isSubscripClick, isApicalled, isActivityRunning) gate that post and
 * suppress dialogs while the screen is not in front; a server reply whose state is "true" leads to
 * a restart through SplashActivity.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.afollestad.viewpagerdots.DotsIndicator
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.maxkeppeler.sheets.core.SheetStyle
import com.maxkeppeler.sheets.options.DisplayMode
import com.maxkeppeler.sheets.options.Option
import com.maxkeppeler.sheets.options.OptionsSheet
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import java.nio.charset.Charset
import org.json.JSONObject
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.MainPagerAdapter
import org.pelletix.android.client.billing.BillingClientConnectionListener
import org.pelletix.android.client.billing.DataWrappers
import org.pelletix.android.client.billing.IapConnector
import org.pelletix.android.client.billing.PurchaseServiceListener
import org.pelletix.android.client.billing.SubscriptionServiceListener
import org.pelletix.android.client.util.Utils

class InAppActivity : AppCompatActivity() {

    lateinit var pager : ViewPager


    lateinit var ll_close : LinearLayout
    lateinit var dots : DotsIndicator
    lateinit var txtPolicy : TextView
    lateinit var btnSubscription : Button

    lateinit var llmainPlan1 : LinearLayout
    lateinit var llmainPlan2 : LinearLayout

    var hud: KProgressHUD? = null

    lateinit var tvpricePlan1 : TextView
    lateinit var tvpricePlan2 : TextView

    /**
     * 0 selects the subscription card (llmainPlan1, Utils.inappIdSub) and 1 selects the consumable
     * card (llmainPlan2, Utils.inappIdMonth); showBorder and the buy button only act on these two
     * values.
     */
    var selectedProduct = 0      // by default

    /**
     * initControl sets this to false, then the connection listener writes each reported status
     * into it, and the observer in initBilling enables or disables the buy button from it.
     */
    val isBillingClientConnected = MutableLiveData<Boolean>()


    private lateinit var iapConnector : IapConnector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inapp)

        // Resetting this here lets the first successful purchase callback after the screen opens
        // post to the server; the purchase listeners set it to true before calling postData.
        Utils.isApicalled=false

        // initControl must run before initBilling and showBorder, because they use iapConnector,
        // btnSubscription and the plan layouts that initControl assigns.
        initControl()
        showBorder()

        initBilling()



        var isLogin = Utils.readStringbyKey(applicationContext,Utils.key_login)


        // Any stored value other than "yes" shows the login, register and continue sheet on top of
        // the paywall.
        if(!isLogin.equals("yes"))
         showBottomSheet()

    }

    private fun initControl() {



        pager = findViewById(R.id.pager)
        dots = findViewById(R.id.dots)
        ll_close  = findViewById(R.id.ll_close)
        txtPolicy  = findViewById(R.id.txtPolicy)
        llmainPlan1 = findViewById(R.id.llmainPlan1)
        llmainPlan2 = findViewById(R.id.llmainPlan2)
        btnSubscription = findViewById(R.id.btnSubscription)

        tvpricePlan1 = findViewById(R.id.tvpricePlan1)
        tvpricePlan2 = findViewById(R.id.tvpricePlan2)

        // These stored prices are shown first; updateUITexts overwrites them when the billing
        // library reports its prices.
        tvpricePlan1.text=Utils.price_sub
        tvpricePlan2.text=Utils.price_month



        pager.adapter = MainPagerAdapter()
        // Keeps up to six pages on each side of the current one alive, so swiping back does not
        // rebuild them.
        pager.offscreenPageLimit = 6

        dots.attachViewPager(pager)


        isBillingClientConnected.value = false

        // The month ID is registered as consumable and the sub ID as a subscription, so a purchase
        // of the month ID reports through the purchase listener and a purchase of the sub ID
        // through the subscription listener.
        iapConnector = IapConnector(
            context = this,
            nonConsumableKeys = listOf(""),
            consumableKeys = listOf(Utils.inappIdMonth),
            subscriptionKeys = listOf(Utils.inappIdSub),
            key = Utils.keyBash,
            enableLogging = true
        )

        iapConnector.addBillingClientConnectionListener(object : BillingClientConnectionListener {
            override fun onConnected(status: Boolean, billingResponseCode: Int) {
                isBillingClientConnected.value = status
            }
        })


        // Both the close view and the system back button go through onBackPressed, so they share
        // the same slide-out animation.
        ll_close.setOnClickListener(View.OnClickListener {

            onBackPressed()
        })
        txtPolicy.setOnClickListener(View.OnClickListener {
            openWebPage(Utils.privacyPolicy)
        })


        // Tapping a card only changes the selection and the highlight; the purchase itself starts
        // from btnSubscription.
        llmainPlan1.setOnClickListener(View.OnClickListener {

            selectedProduct = 0
            showBorder()

        })

        llmainPlan2.setOnClickListener(View.OnClickListener {

            selectedProduct = 1
            showBorder()

        })


    }




    private fun initBilling() {


        // This listener handles only price updates; purchase results are handled by the listeners
        // that setupSubscriptionListener and setupPurchaseListener add on each button tap.
        iapConnector.addSubscriptionListener(object : SubscriptionServiceListener {
            override fun onSubscriptionRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
                Log.i("TAG", "initBilling >>>> onSubscriptionRestored");
            }

            override fun onSubscriptionPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {
                Log.i("TAG", "initBilling >>>> onSubscriptionPurchased");
            }

            override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.ProductDetails>) {
                Log.i("TAG", "initBilling >>>> onPricesUpdated");
                updateUITexts(iapKeyPrices)
            }


        })


        // The observer is tied to this activity's lifecycle, and the click handler reads
        // selectedProduct at tap time. For example, if the user taps the second card after the
        // client connects, selectedProduct is 1 and purchase1Month runs.
        isBillingClientConnected.observe(this) { status ->

            if (status) {

            btnSubscription.isEnabled = true

            btnSubscription.setOnClickListener(View.OnClickListener {

                if(selectedProduct==0)
                 subscribe1Month()
                else
                    purchase1Month()


            })


        }else
            btnSubscription.isEnabled = false
    }
    }



    private fun subscribe1Month() {


            // Purchase callbacks post to the server only while this shared flag is true; it is
            // cleared only by the OK button of the success dialog.
            Utils.isSubscripClick = true


            iapConnector.subscribe(this, Utils.inappIdSub)
            // The purchase result is reported through the listener added here, right after the
            // subscription flow is launched.
            setupSubscriptionListener()

    }

    private fun purchase1Month() {

        Utils.isSubscripClick = true
        iapConnector.purchase(this, Utils.inappIdMonth)
        setupPurchaseListener()

    }



    private fun setupSubscriptionListener() {

        iapConnector.addSubscriptionListener(object : SubscriptionServiceListener {
            override fun onSubscriptionRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
            }

            override fun onSubscriptionPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {

                if(Utils.isSubscripClick) {
                    // The purchase JSON is kept as a whole and gets a userid field, so the server
                    // receives the purchase together with the stored account id.
                    val json = JSONObject(purchaseInfo.originalJson)
                    json.put(
                        "userid",
                        Utils.readStringbyKey(applicationContext, Utils.key_userid)
                    )

                    // Checking and setting the flag before posting means a second success callback
                    // during this screen's lifetime does not post again; only onCreate resets it.
                    if (!Utils.isApicalled) {
                        Utils.isApicalled = true
                        showLoadingDialog(getString(R.string.str_wait))
                        postData(json)
                    }

                }

            }

            override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.ProductDetails>) {
            }
        })

    }


    private fun setupPurchaseListener() {

        iapConnector.addPurchaseListener(object : PurchaseServiceListener {
            override fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
            }

            override fun onProductPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {


                // This uses the same click gate and single-post flag as the subscription path, so
                // a purchase of either product posts at most once per screen opening.
                if(Utils.isSubscripClick) {

                    val json = JSONObject(purchaseInfo.originalJson)
                    json.put(
                        "userid",
                        Utils.readStringbyKey(applicationContext, Utils.key_userid)
                    )

                    if (!Utils.isApicalled) {
                        Utils.isApicalled = true
                        showLoadingDialog(getString(R.string.str_wait))
                        postData(json)
                    }

                }
            }

            override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.ProductDetails>) {
            }
        })
    }


    /**
     * Gives the selected card the blue border and the other card the plain border; any other value
     * of selectedProduct leaves both backgrounds unchanged.
     */
    fun showBorder()
    {

        if(selectedProduct==0)
        {

            llmainPlan1.background = getDrawable(R.drawable.subscription_blue_border)
            llmainPlan2.background = getDrawable(R.drawable.subscription_border)

        }
       else if(selectedProduct==1)
        {

            llmainPlan1.background = getDrawable(R.drawable.subscription_border)
            llmainPlan2.background = getDrawable(R.drawable.subscription_blue_border)

        }
    }


    private fun updateUITexts(iapKeyPrices: Map<String, DataWrappers.ProductDetails>) {


        // Each reported key is matched against the two known IDs. Other keys are ignored, and an
        // ID missing from the map keeps its earlier price text.
        for ((key, value) in iapKeyPrices) {
            if (key == Utils.inappIdSub) {
                tvpricePlan1.text = value.price
            }

            if (key == Utils.inappIdMonth) {
                tvpricePlan2.text = value.price
            }

        }
    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Finishing first and then overriding the transition makes the screen slide out to the
        // right instead of using the default exit animation.
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)


    }



    fun postData(jsonBody: JSONObject) {


        // A new request queue is created on each call. The JSON is sent as the UTF-8 POST body
        // with the content type application/json.
        val queue = Volley.newRequestQueue(this)
        val url = Utils.serverUrlInApp

        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response ->


                    if (!response.equals("", ignoreCase = true)) {

                        // JSONObject throws if the reply is not a JSON object, and getString
                        // throws if "state" is absent.
                        val mainObject = JSONObject(response)

                        val status = mainObject.getString("state")

                        if (status.equals("true", ignoreCase = true)) {
                            // Stores 0 as the load time before the success dialog is shown.
                            Utils.saveloadTime(applicationContext,0)

                            showSuccessDilaog()

                        }
                    }
                },
                Response.ErrorListener {
                    // Any network or HTTP error lands here; isApicalled stays true, so later
                    // callbacks on this screen do not post again.
                    showErrorDilaog()
                }
            ) {

                override fun getBodyContentType(): String {
                    return "application/json"
                }

                override fun getBody(): ByteArray {
                    val `val` = jsonBody.toString()
                    return `val`.toByteArray(Charset.forName("UTF-8"))
                }




            }

        queue.add(stringRequest)




    }

    //======================== open web page ===============
    fun openWebPage(url: String?) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // If no installed app can handle the URI, nothing happens.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    fun showLoadingDialog(content: String) {


        // The indicator is created only while the screen is in front; otherwise hud keeps its old
        // value and the later dismiss calls act on that.
        if(Utils.isActivityRunning) {

            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setWindowColor(Color.TRANSPARENT)
                    .setLabel(content).show()
        }

    }

    private fun showSuccessDilaog() {

        // The indicator is dismissed before the running check, so it goes away even when no dialog
        // can be shown.
        hud?.dismiss()


        if(Utils.isActivityRunning) {

            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("Subscription Success")
            builder.setMessage("Please restart the app to take immediate effect")
            builder.setNeutralButton("OK") { dialogInterface, which ->

                dialogInterface.dismiss()
                // The flag is cleared before the restart, so purchase callbacks arriving after
                // this do not post.
                Utils.isSubscripClick=false
                loadconfigagain()
            }
            builder.show()
        }

    }


    private fun showErrorDilaog() {

        hud?.dismiss()
        if(Utils.isActivityRunning) {

            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("Subscription Error")
            builder.setMessage("Something went wrong please try again, if payment is success it won't be charged again. ")
            builder.setNeutralButton("OK") { dialogInterface, which ->

                dialogInterface.dismiss()

            }
            builder.show()
        }

    }


    private fun loadconfigagain() {


        val intent = Intent(this, SplashActivity::class.java)
        // Starting in a new task and clearing the old one removes this screen and its back stack,
        // so the app starts again from SplashActivity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent);

    }
    override fun onResume() {
        super.onResume()
        // Together with onStop, this flag is true from resume until stop. If a server reply
        // arrives after the user leaves, the dialogs and the indicator are skipped.
        Utils.isActivityRunning = true
    }

    override fun onStop() {
        super.onStop()
        Utils.isActivityRunning = false
    }



     fun showBottomSheet() {
        OptionsSheet().show(this) {

            style(SheetStyle.BOTTOM_SHEET)
            displayMode(DisplayMode.LIST)

            with(
                Option(R.string.str_bottom_login),
                Option(R.string.str_bottom_reg),
                Option(R.string.str_bottom_con)
            )
            // Index 0 opens login and index 1 opens registration, both finishing this screen; the
            // third option only dismisses the sheet and leaves the paywall open.
            onPositive { index: Int, option: Option ->
                when (index) {
                    0 -> openLoginActivity()
                    1 -> openSignupctivity()
                    else -> dismiss()
                }
            }
        }
    }

    fun openLoginActivity()
    {
        startActivity(Intent(this,LoginActivity::class.java))
        // Finishing this screen means pressing back from login does not return to the paywall.
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)

    }

    fun openSignupctivity()
    {
        startActivity(Intent(this,SignupActivity::class.java))
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)

    }


}
