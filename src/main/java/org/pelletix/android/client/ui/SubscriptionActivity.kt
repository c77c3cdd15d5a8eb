/*
 * Lets the user pick one of four subscription plans and one of eight payment methods, then opens a
 * checkout URL built for that pair in whatever app handles it. loaddata parses product JSON into
 * productmodel, and initView copies titles, monthly prices and device counts onto the plan rows by
 * matching product ids. The current choices live in selectedProduct, selectedPayMethod and
 * selectedCurrency; each click handler changes one of them, then redraws the borders or check
 * marks and the total price text. Opening checkout sets the shared StaticData.activityReload flag,
 * which onResume turns into a one-time dialog offering a restart through SplashActivity.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.maxkeppeler.sheets.core.SheetStyle
import com.maxkeppeler.sheets.options.DisplayMode
import com.maxkeppeler.sheets.options.Option
import com.maxkeppeler.sheets.options.OptionsSheet

import org.json.JSONException
import org.json.JSONObject
import org.pelletix.android.client.R
import org.pelletix.android.client.model.ProductList
import org.pelletix.android.client.util.Utils

class SubscriptionActivity : AppCompatActivity() {

    /**
     * Being an object, this flag is shared by every instance of the activity in the process.
     * openWebPage sets it just before handing off to checkout, and onResume reads and clears it,
     * so the confirm dialog appears once per checkout trip.
     */
    object StaticData {
        var activityReload = false
    }

    /**
     * Holds products in the order the JSON lists them; selectedProduct indexes it by position,
     * while initView finds rows by speedtest_productid instead.
     */
    var productmodel = ArrayList<ProductList>()
    /**
     * Values 0 to 3 map to the month, quarter, half-year and year layouts in the click handlers
     * and in showBorder; the default of 3 starts with the year row highlighted.
     */
    var selectedProduct = 3
    /**
     * Values 0 to 7 map, in order, to lay_master, lay_alipay, lay_paypal, lay_bitpay,
     * lay_wechatpay, lay_dana, lay_applepay and lay_googlepay. The default of 2 is lay_paypal,
     * whose handler also uses "USD".
     */
    var selectedPayMethod = 2
    /**
     * Only ever compared with "USD" in initView; any other value, such as "YEN" set by lay_alipay,
     * switches the rows to price_month_alipay.
     */
    var selectedCurrency = "USD"

    /**
     * initView fills these in reverse order: title0 from product "x12", title1 from "x12-iplc",
     * title2 from "x1" and title3 from "m1".
     */
    lateinit var title0: TextView
    lateinit var title1: TextView
    lateinit var title2: TextView
    lateinit var title3: TextView

    lateinit var tv_month_subprice: TextView
    lateinit var tv_one_month_devices: TextView

    lateinit var tv_quarter_subprice: TextView
    lateinit var tv_three_months_devices: TextView

    lateinit var tv_half_subprice: TextView
    lateinit var tv_six_months_devices: TextView

    lateinit var tv_year_subprice: TextView
    lateinit var tv_year_devices: TextView

    lateinit var layMonthSusbscription: LinearLayout
    lateinit var layQuarterSubscription: LinearLayout
    lateinit var layHalfYearSusbscription: LinearLayout
    lateinit var layYearSusbscription: LinearLayout

    lateinit var tv_total_price: TextView

    lateinit var lay_alipay: LinearLayout
    lateinit var lay_paypal: LinearLayout
    lateinit var lay_bitpay: LinearLayout
    lateinit var lay_wechatpay: LinearLayout
    lateinit var lay_dana: LinearLayout
    lateinit var lay_applepay: LinearLayout
    lateinit var lay_googlepay: LinearLayout
    lateinit var lay_master: LinearLayout
    lateinit var btnSubscription: Button

    lateinit var img_chk_master: ImageView
    lateinit var img_chk_alipay: ImageView
    lateinit var img_chk_paypal: ImageView
    lateinit var img_chk_bitpay: ImageView
    lateinit var img_chk_wechatpay: ImageView
    lateinit var img_chk_dana: ImageView
    lateinit var img_chk_applepay: ImageView
    lateinit var img_chk_googlepay: ImageView

    /**
     * Order matters: initControl binds every lateinit view and loads productmodel before
     * showBorder, selectCheckBox and initView read them. Reading a lateinit view earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        initControl()
        showBorder()
        selectCheckBox()
        initView()

        // Any stored login value other than exactly "yes" counts as not logged in and brings up
        // the login or sign-up sheet over the plan list.
        if (Utils.readStringbyKey(this.applicationContext, Utils.key_login)!="yes")
        {
            showBottomSheet()
        }
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so both ways out use the same slide
     * animation.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onResume() {
        super.onResume()
        // True only after openWebPage ran, so a normal first resume shows no dialog.
        if (StaticData.activityReload) {
            showConfigErrorDialog(R.string.confirm_payment)
            // Cleared after the dialog is built, so later resumes stay quiet until the next
            // checkout.
            StaticData.activityReload = false
        }
    }

    /**
     * vpnok is a string resource id used as the dialog message. OK resets the saved load time and
     * restarts the app; cancel, the negative button and back all just dismiss.
     */
    fun showConfigErrorDialog(vpnok: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Notify")
        builder.setMessage(vpnok)
        builder.setPositiveButton(android.R.string.ok) { dialog, whichButton ->
            dialog.dismiss()
            // The saved load time is set to 0L before restarting, so it is already stored when
            // SplashActivity starts.
            Utils.saveloadTime(this.applicationContext,0L)
            loadconfigagain()
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, whichButton -> dialog.dismiss() }
        builder.setOnCancelListener{ dialog -> dialog.dismiss() }
        builder.show()
    }

    private fun loadconfigagain() {
        var mainIntent = Intent(this, SplashActivity::class.java)
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
		// so SplashActivity becomes the only one.
		mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(mainIntent)
    }

    /**
     * Binds all views, loads the products and wires every click handler. It must run before any
     * method that touches a lateinit view.
     */
    private fun initControl() {
        tv_total_price = findViewById(R.id.tv_total_price)
        layYearSusbscription = findViewById(R.id.layYearSusbscription)
        layHalfYearSusbscription = findViewById(R.id.layHalfYearSusbscription)
        layQuarterSubscription = findViewById(R.id.layQuarterSubscription)
        layMonthSusbscription = findViewById(R.id.layMonthSusbscription)
        lay_alipay = findViewById(R.id.lay_alipay)
        lay_paypal = findViewById(R.id.lay_paypal)
        lay_bitpay = findViewById(R.id.lay_bitpay)
        lay_wechatpay = findViewById(R.id.lay_wechatpay)
        lay_dana = findViewById(R.id.lay_dana)
        lay_applepay = findViewById(R.id.lay_applepay)
        lay_googlepay = findViewById(R.id.lay_googlepay)
        lay_master = findViewById(R.id.lay_master)
        btnSubscription = findViewById(R.id.btnSubscription)

        title0 = findViewById<TextView>(R.id.title0)
        title1 = findViewById<TextView>(R.id.title1)
        title2 = findViewById<TextView>(R.id.title2)
        title3 = findViewById<TextView>(R.id.title3)

        tv_month_subprice = findViewById<TextView>(R.id.tv_month_subprice)
        tv_one_month_devices = findViewById<TextView>(R.id.tv_one_month_devices)
        tv_quarter_subprice = findViewById<TextView>(R.id.tv_quarter_subprice)
        tv_three_months_devices = findViewById<TextView>(R.id.tv_three_months_devices)
        tv_half_subprice = findViewById<TextView>(R.id.tv_half_subprice)
        tv_six_months_devices = findViewById<TextView>(R.id.tv_six_months_devices)
        tv_year_subprice = findViewById<TextView>(R.id.tv_year_subprice)
        tv_year_devices = findViewById<TextView>(R.id.tv_year_devices)

        img_chk_master = findViewById(R.id.img_chk_master)
        img_chk_alipay = findViewById(R.id.img_chk_alipay)
        img_chk_paypal = findViewById(R.id.img_chk_paypal)
        img_chk_bitpay = findViewById(R.id.img_chk_bitpay)
        img_chk_wechatpay = findViewById(R.id.img_chk_wechatpay)
        img_chk_dana = findViewById(R.id.img_chk_dana)
        img_chk_applepay = findViewById(R.id.img_chk_applepay)
        img_chk_googlepay = findViewById(R.id.img_chk_googlepay)

        loaddata()
        // Needs productmodel to hold at least selectedProduct + 1 entries (four for the default of
        // 3), since the list is indexed directly.
        tv_total_price!!.text = productmodel[selectedProduct].price_detail

        // Each plan handler stores the row's position, re-highlights the border and shows that
        // product's price_detail. Position 3 is the fourth JSON entry, and initView fills this row
        // from "x12", so the two agree only when the JSON order matches.
        layYearSusbscription.setOnClickListener {
            selectedProduct = 3
            showBorder()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        layHalfYearSusbscription.setOnClickListener {
            selectedProduct = 2
            showBorder()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        layQuarterSubscription.setOnClickListener {
            selectedProduct = 1
            showBorder()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        layMonthSusbscription.setOnClickListener {
            selectedProduct = 0
            showBorder()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        // Each payment handler stores its method index, redraws the check marks, sets the currency
        // and reruns initView so the row prices switch columns. price_detail does not depend on
        // currency, so the total text only changes when the plan does.
        lay_master.setOnClickListener {
            selectedPayMethod = 0
            selectCheckBox()
            selectedCurrency = "USD"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        // Sets "YEN", the only non-"USD" currency here, which makes initView show
        // price_month_alipay on every row.
        lay_alipay.setOnClickListener {
            selectedPayMethod = 1
            selectCheckBox()
            selectedCurrency = "YEN"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        lay_paypal.setOnClickListener {
            selectedPayMethod = 2
            selectCheckBox()
            selectedCurrency = "USD"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        lay_bitpay.setOnClickListener {
            selectedPayMethod = 3
            selectCheckBox()
            selectedCurrency = "USD"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        lay_wechatpay.setOnClickListener {
            selectedPayMethod = 4
            selectCheckBox()
            selectedCurrency = "USD"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        lay_dana.setOnClickListener {
            selectedPayMethod = 5
            selectCheckBox()
            selectedCurrency = "USD"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        lay_applepay.setOnClickListener {
            selectedPayMethod = 6
            selectCheckBox()
            selectedCurrency = "USD"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        lay_googlepay.setOnClickListener {
            selectedPayMethod = 7
            selectCheckBox()
            selectedCurrency = "USD"
            initView()
            tv_total_price!!.text = productmodel[selectedProduct].price_detail
        }

        // Does nothing when no products were loaded. Otherwise the base URL stored under
        // key_api_url is concatenated with the selected product's path for the chosen method; an
        // index outside 0 to 7 matches no branch.
        btnSubscription.setOnClickListener {
            if (productmodel!!.size>0)
            {
                if (selectedPayMethod==0)
                {
                    // Plain string concatenation, so the stored base and the path together must
                    // form a valid URL; no separator is added between them.
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_stripe_card)
                }
                else if (selectedPayMethod==1)
                {
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_alipay)
                }
                else if (selectedPayMethod==2)
                {
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_paypal)
                }
                else if (selectedPayMethod==3)
                {
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_bitpay)
                }
                else if (selectedPayMethod==4)
                {
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_wechatpay)
                }
                else if (selectedPayMethod==5)
                {
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_dana)
                }
                else if (selectedPayMethod==6)
                {
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_applepay)
                }
                else if (selectedPayMethod==7)
                {
                    openWebPage(Utils.readStringbyKey(this.applicationContext, Utils.key_api_url) + productmodel[selectedProduct].check_url_googlepay)
                }
            }

        }
    }

    /**
     * The reload flag is set before the availability check, so it is true even when no app handles
     * the URL.
     */
    fun openWebPage(url: String) {
        StaticData.activityReload = true
        // Uri.parse does not validate; a malformed string only fails later, at resolution or in
        // the receiving app.
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // Check if there's an app that can handle this intent
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Rewrites the four plan rows from productmodel using selectedCurrency. Products whose id is
     * not one of the four known ids are ignored, and a row with no matching product keeps its
     * previous text. With duplicate ids, the later entry wins because it is written last.
     */
    private fun initView()
    {
        // An empty productmodel gives the empty range 0..-1, so the loop body never runs.
        for (i in 0..productmodel!!.size-1) {
            if (productmodel[i].speedtest_productid.equals("m1"))
            {
                title3!!.text = productmodel[i].title
                // Example: after tapping lay_alipay, selectedCurrency is "YEN", the test fails and
                // tv_month_subprice shows price_month_alipay; after tapping any other method it
                // shows price_month.
                if (selectedCurrency.equals("USD")) {
                    tv_month_subprice!!.text = productmodel[i].price_month
                }
                else {
                    tv_month_subprice!!.text = productmodel[i].price_month_alipay
                }
                tv_one_month_devices!!.text = productmodel[i].devices
            }
            else if (productmodel[i].speedtest_productid.equals("x1"))
            {
                title2!!.text = productmodel[i].title
                if (selectedCurrency.equals("USD")) {
                    tv_quarter_subprice!!.text = productmodel[i].price_month
                }
                else {
                    tv_quarter_subprice!!.text = productmodel[i].price_month_alipay
                }
                tv_three_months_devices!!.text = productmodel[i].devices
            }
            else if (productmodel[i].speedtest_productid.equals("x12-iplc"))
            {
                title1!!.text = productmodel[i].title
                if (selectedCurrency.equals("USD")) {
                    tv_half_subprice!!.text = productmodel[i].price_month
                }
                else {
                    tv_half_subprice!!.text = productmodel[i].price_month_alipay
                }
                tv_six_months_devices!!.text = productmodel[i].devices
            }
            else if (productmodel[i].speedtest_productid.equals("x12"))
            {
                title0!!.text = productmodel[i].title
                if (selectedCurrency.equals("USD")) {
                    tv_year_subprice!!.text = productmodel[i].price_month
                }
                else {
                    tv_year_subprice!!.text = productmodel[i].price_month_alipay
                }
                tv_year_devices!!.text = productmodel[i].devices
            }
        }
    }

    /**
     * Rebuilds productmodel from the JSON text returned by Utils.readproductJson.
     */
    private fun loaddata() {
        try {
            // Clearing first keeps repeat calls from appending duplicates.
            productmodel.clear()
            val dataJSON = Utils.readproductJson()
            val jObject = JSONObject(dataJSON)
            // The top-level object must contain a "productList" array, or getJSONArray throws and
            // the list stays empty.
            val productList = jObject.getJSONArray("productList")
            Log.i("TAG", "====" + productList)
            for (i in 0..productList.length() - 1) {
                val jsondata: JSONObject = productList.getJSONObject(i)
                // The JSON key is "speedtest_productid_new", but the value is stored as
                // speedtest_productid, the field initView matches on.
                val speedtest_productid = jsondata.getString("speedtest_productid_new")
                val title = jsondata.getString("title")
                // Every getString here throws JSONException when its key is missing. Because one
                // try surrounds the loop, entries parsed before a bad one stay in productmodel and
                // all later ones are skipped.
                val price_month = jsondata.getString("price_month")
                val price_month_alipay = jsondata.getString("price_month_alipay")
                val devices = jsondata.getString("devices")
                val total = jsondata.getString("total")
                val total_alipay = jsondata.getString("total_alipay")
                val price_1 = jsondata.getString("price")
                val usd = jsondata.getString("usd")
                val device = jsondata.getString("device")
                val check_url_stripe_card = jsondata.getString("check_url_stripe_card")
                val check_url_paypal = jsondata.getString("check_url_paypal")
                val check_url_alipay = jsondata.getString("check_url_alipay")
                val check_url_bitpay = jsondata.getString("check_url_bitpay")
                val check_url_wechatpay = jsondata.getString("check_url_wechatpay")
                val check_url_dana = jsondata.getString("check_url_dana")
                val check_url_applepay = jsondata.getString("check_url_applepay")
                val check_url_googlepay = jsondata.getString("check_url_googlepay")
                val price_detail = jsondata.getString("price_detail")
                // The arguments are positional, so their order must match the ProductList
                // constructor parameter by parameter.
                val module = ProductList(speedtest_productid, title, price_month, price_month_alipay, devices, total, total_alipay,
                    price_1, usd, device, check_url_stripe_card, check_url_paypal, check_url_alipay, check_url_bitpay,
                    check_url_wechatpay, check_url_dana, check_url_applepay, check_url_googlepay, price_detail)
                productmodel.add(module)
            }
        } catch (e: JSONException) {
            // The failure is only printed; the caller carries on with whatever productmodel
            // already holds.
            e.printStackTrace()
        }
    }

    /**
     * Gives the selected plan row the blue border and resets the other three. Values outside 0 to
     * 3 leave all borders unchanged.
     */
    fun showBorder(){
        if (selectedProduct==0)
        {
            layMonthSusbscription!!.setBackground(getDrawable(R.drawable.subscription_blue_border));
            layQuarterSubscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layHalfYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
        }
        else if (selectedProduct==1)
        {
            layMonthSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layQuarterSubscription!!.setBackground(getDrawable(R.drawable.subscription_blue_border));
            layHalfYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
        }
        else if (selectedProduct==2)
        {
            layMonthSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layQuarterSubscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layHalfYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_blue_border));
            layYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
        }
        else if (selectedProduct==3)
        {
            layMonthSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layQuarterSubscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layHalfYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_border));
            layYearSusbscription!!.setBackground(getDrawable(R.drawable.subscription_blue_border));
        }
    }

    /**
     * Shows the checked image on the chosen method and unchecked on the other seven. The ifs are
     * separate rather than chained, but at most one can match; a value outside 0 to 7 changes no
     * image.
     */
    fun selectCheckBox(){
        if (selectedPayMethod == 0) {
            img_chk_master!!.setImageResource(R.drawable.checked);
            img_chk_alipay!!.setImageResource(R.drawable.unchecked);
            img_chk_paypal!!.setImageResource(R.drawable.unchecked);
            img_chk_bitpay!!.setImageResource(R.drawable.unchecked);
            img_chk_wechatpay!!.setImageResource(R.drawable.unchecked);
            img_chk_dana!!.setImageResource(R.drawable.unchecked);
            img_chk_applepay!!.setImageResource(R.drawable.unchecked);
            img_chk_googlepay!!.setImageResource(R.drawable.unchecked);
        }
        if (selectedPayMethod == 1) {
            img_chk_master!!.setImageResource(R.drawable.unchecked);
            img_chk_alipay!!.setImageResource(R.drawable.checked);
            img_chk_paypal!!.setImageResource(R.drawable.unchecked);
            img_chk_bitpay!!.setImageResource(R.drawable.unchecked);
            img_chk_wechatpay!!.setImageResource(R.drawable.unchecked);
            img_chk_dana!!.setImageResource(R.drawable.unchecked);
            img_chk_applepay!!.setImageResource(R.drawable.unchecked);
            img_chk_googlepay!!.setImageResource(R.drawable.unchecked);
        }
        if (selectedPayMethod == 2) {
            img_chk_master!!.setImageResource(R.drawable.unchecked);
            img_chk_alipay!!.setImageResource(R.drawable.unchecked);
            img_chk_paypal!!.setImageResource(R.drawable.checked);
            img_chk_bitpay!!.setImageResource(R.drawable.unchecked);
            img_chk_wechatpay!!.setImageResource(R.drawable.unchecked);
            img_chk_dana!!.setImageResource(R.drawable.unchecked);
            img_chk_applepay!!.setImageResource(R.drawable.unchecked);
            img_chk_googlepay!!.setImageResource(R.drawable.unchecked);
        }
        if (selectedPayMethod == 3) {
            img_chk_master!!.setImageResource(R.drawable.unchecked);
            img_chk_alipay!!.setImageResource(R.drawable.unchecked);
            img_chk_paypal!!.setImageResource(R.drawable.unchecked);
            img_chk_bitpay!!.setImageResource(R.drawable.checked);
            img_chk_wechatpay!!.setImageResource(R.drawable.unchecked);
            img_chk_dana!!.setImageResource(R.drawable.unchecked);
            img_chk_applepay!!.setImageResource(R.drawable.unchecked);
            img_chk_googlepay!!.setImageResource(R.drawable.unchecked);
        }
        if (selectedPayMethod == 4) {
            img_chk_master!!.setImageResource(R.drawable.unchecked);
            img_chk_alipay!!.setImageResource(R.drawable.unchecked);
            img_chk_paypal!!.setImageResource(R.drawable.unchecked);
            img_chk_bitpay!!.setImageResource(R.drawable.unchecked);
            img_chk_wechatpay!!.setImageResource(R.drawable.checked);
            img_chk_dana!!.setImageResource(R.drawable.unchecked);
            img_chk_applepay!!.setImageResource(R.drawable.unchecked);
            img_chk_googlepay!!.setImageResource(R.drawable.unchecked);
        }
        if (selectedPayMethod == 5) {
            img_chk_master!!.setImageResource(R.drawable.unchecked);
            img_chk_alipay!!.setImageResource(R.drawable.unchecked);
            img_chk_paypal!!.setImageResource(R.drawable.unchecked);
            img_chk_bitpay!!.setImageResource(R.drawable.unchecked);
            img_chk_wechatpay!!.setImageResource(R.drawable.unchecked);
            img_chk_dana!!.setImageResource(R.drawable.checked);
            img_chk_applepay!!.setImageResource(R.drawable.unchecked);
            img_chk_googlepay!!.setImageResource(R.drawable.unchecked);
        }
        if (selectedPayMethod == 6) {
            img_chk_master!!.setImageResource(R.drawable.unchecked);
            img_chk_alipay!!.setImageResource(R.drawable.unchecked);
            img_chk_paypal!!.setImageResource(R.drawable.unchecked);
            img_chk_bitpay!!.setImageResource(R.drawable.unchecked);
            img_chk_wechatpay!!.setImageResource(R.drawable.unchecked);
            img_chk_dana!!.setImageResource(R.drawable.unchecked);
            img_chk_applepay!!.setImageResource(R.drawable.checked);
            img_chk_googlepay!!.setImageResource(R.drawable.unchecked);
        }
        if (selectedPayMethod == 7) {
            img_chk_master!!.setImageResource(R.drawable.unchecked);
            img_chk_alipay!!.setImageResource(R.drawable.unchecked);
            img_chk_paypal!!.setImageResource(R.drawable.unchecked);
            img_chk_bitpay!!.setImageResource(R.drawable.unchecked);
            img_chk_wechatpay!!.setImageResource(R.drawable.unchecked);
            img_chk_dana!!.setImageResource(R.drawable.unchecked);
            img_chk_applepay!!.setImageResource(R.drawable.unchecked);
            img_chk_googlepay!!.setImageResource(R.drawable.checked);
        }
    }

    /**
     * Lists three options: login, register, and a third that only closes the sheet.
     */
    fun showBottomSheet() {
        OptionsSheet().show(this) {
            style(SheetStyle.BOTTOM_SHEET)
            displayMode(DisplayMode.LIST)
            with(
                Option(R.string.str_bottom_login),
                Option(R.string.str_bottom_reg),
                Option(R.string.str_bottom_con),
            )
            // index is the option's position in the with list, so reordering those options changes
            // which action runs.
            onPositive { index: Int, option: Option ->
                when (index) {
                    0 -> {
                        openLoginActivity()
                    }
                    1 -> {
                        openSignupctivity()
                    }
                    else -> {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Opens login and finishes this activity, so backing out of login does not return here.
     */
    fun openLoginActivity() {
        val i = Intent(this, LoginActivity::class.java)
        startActivity(i)
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
    }

    /**
     * Same as openLoginActivity but for sign-up: the activity finishes, and the same forward slide
     * animation plays.
     */
    fun openSignupctivity() {
        val i = Intent(this, SignupActivity::class.java)
        startActivity(i)
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
    }

}
