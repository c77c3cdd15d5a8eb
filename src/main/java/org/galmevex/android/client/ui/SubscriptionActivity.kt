/*
 * Shows a subscription screen where the user picks one of four plans and one of eight payment
 * options. onCreate binds every view and parses product JSON into productmodel. It then wires each
 * plan card, payment row and the subscribe button to a SubscriptionClickListener with its own
 * integer code, paints the current choices, and asks for login when needed. selectedPlan and
 * selectedPayment are the shared state that updatePlanBackgrounds and updatePaymentChecks read,
 * while bindPlanPrices fills the plan text from productmodel by id. openUrl hands a URL to another
 * app and raises PaymentState.paymentPending, which onResume turns into a one-time confirmation
 * dialog.
 */
package org.galmevex.android.client.ui

import payment.PaymentState
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ads.AppSettings
import app.model.ProductList
import app.ui.BaseActivity
import app.ui.CancelDismissListener
import app.ui.DialogClickListener
import app.ui.DismissDialogListener
import app.home.SubscriptionClickListener
import app.tasks.ActivityCallback
import com.google.android.gms.internal.ads.y5_2
import org.json.JSONException
import org.json.JSONObject
import org.pelletix.android.client.R
import login.LoginDialog
import text.StringTrim
import text.StringUtils

class SubscriptionActivity : BaseActivity() {
	/**
	 * Receives the priceDetail of the productmodel entry at position selectedPlan; it is set once
	 * in onCreate, and only when products loaded.
	 */
	lateinit var totalPriceView: TextView
	
	/**
	 * Plan cards; updatePlanBackgrounds gives exactly one of them the blue border and the other
	 * three the plain one.
	 */
	lateinit var yearLayout: LinearLayout
	lateinit var halfYearLayout: LinearLayout
	lateinit var quarterLayout: LinearLayout
	lateinit var monthLayout: LinearLayout
	
	// payment options
	lateinit var alipayLayout: LinearLayout
	lateinit var paypalLayout: LinearLayout
	lateinit var bitpayLayout: LinearLayout
	lateinit var wechatpayLayout: LinearLayout
	lateinit var danaLayout: LinearLayout
	lateinit var applepayLayout: LinearLayout
	lateinit var googlepayLayout: LinearLayout
	lateinit var masterLayout: LinearLayout
	
	/**
	 * Its click goes to a SubscriptionClickListener with code 7, and that listener is attached
	 * only when productmodel is not empty.
	 */
	lateinit var subscriptionButton: Button
	
	// text views
	lateinit var yearTitle: TextView
	lateinit var halfYearTitle: TextView
	lateinit var quarterTitle: TextView
	lateinit var monthTitle: TextView
	
	/**
	 * Each plan has a price view and a device-count view, which bindPlanPrices fills from the
	 * PlanItem with the matching id.
	 */
	lateinit var monthSubprice: TextView
	lateinit var monthDevices: TextView
	
	lateinit var quarterSubprice: TextView
	lateinit var quarterDevices: TextView
	
	lateinit var halfYearSubprice: TextView
	lateinit var halfYearDevices: TextView
	
	lateinit var yearSubprice: TextView
	lateinit var yearDevices: TextView
	
	// image views
	lateinit var masterCheck: ImageView
	lateinit var alipayCheck: ImageView
	lateinit var paypalCheck: ImageView
	lateinit var bitpayCheck: ImageView
	lateinit var wechatpayCheck: ImageView
	lateinit var danaCheck: ImageView
	lateinit var applepayCheck: ImageView
	lateinit var googlepayCheck: ImageView
	
	/**
	 * Range 0..3, meaning month, quarter, half year and year in updatePlanBackgrounds; onCreate
	 * also uses it as a position in productmodel and resets it to 0 when the list is shorter.
	 */
	var selectedPlan = 3 // year plan
	/**
	 * Valid values are 0..7; updatePaymentChecks checks the image whose case matches and unchecks
	 * the other seven, and any other value leaves all images as they were.
	 */
	var selectedPayment = 2 // paypal
	/**
	 * Compared with "USD" in bindPlanPrices to choose usdPrice over price.
	 */
	var currency = "USD"
	
	/**
	 * Holds one PlanItem per JSON array entry, in array order; onCreate clears and refills it.
	 */
	val productmodel = ArrayList<ProductList>()
	
	/**
	 * Matches entries by id, not by position: m1 fills the month views, x1 the quarter, x12-iplc
	 * the half year and x12 the year. An unmatched id is skipped, and a repeated id overwrites the
	 * earlier text, so the last entry wins. Views with no matching item keep their layout text.
	 */
	fun bindPlanPrices()
	{
		for (i in productmodel.indices)
		{
			val item = productmodel[i]
			
			if (item.speedtestProductid.equals("m1"))
			{
				monthTitle.text = item.title
				// When currency is "USD" the usdPrice string is shown; any other currency shows
				// price.
				monthSubprice.text = if (currency.equals("USD")) item.priceMonth else item.priceMonthAlipay
				monthDevices.text = item.devices
			}
			else if (item.speedtestProductid.equals("x1"))
			{
				quarterTitle.text = item.title
				quarterSubprice.text = if (currency.equals("USD")) item.priceMonth else item.priceMonthAlipay
				quarterDevices.text = item.devices
			}
			else if (item.speedtestProductid.equals("x12-iplc"))
			{
				halfYearTitle.text = item.title
				halfYearSubprice.text = if (currency.equals("USD")) item.priceMonth else item.priceMonthAlipay
				halfYearDevices.text = item.devices
			}
			else if (item.speedtestProductid.equals("x12"))
			{
				yearTitle.text = item.title
				yearSubprice.text = if (currency.equals("USD")) item.priceMonth else item.priceMonthAlipay
				yearDevices.text = item.devices
			}
		}
	}
	
	/**
	 * Marks a payment as pending, then opens the URL in whichever app handles ACTION_VIEW for it.
	 */
	fun openUrl(url: String?)
	{
		// Set before the resolve check, so the flag is raised even when no app takes the intent;
		// the next onResume still shows the confirm dialog.
		PaymentState.paymentPending = true
		val uri = Uri.parse(url)
		val selectUrl = Intent(Intent.ACTION_VIEW, uri)
		// resolveActivity returns null when no installed app can handle the intent; calling
		// startActivity in that case would throw ActivityNotFoundException.
		if (selectUrl.resolveActivity(packageManager) != null)
		{
			startActivity(selectUrl)
		}
	}
	
	/**
	 * Each branch sets all eight images, so the result does not depend on what was checked before.
	 * Example: selectedPayment 3 checks bitpayCheck and unchecks the other seven.
	 */
	fun updatePaymentChecks()
	{
		if (selectedPayment == 0)
		{ // master
			masterCheck.setImageResource(R.drawable.checked)
			alipayCheck.setImageResource(R.drawable.unchecked)
			paypalCheck.setImageResource(R.drawable.unchecked)
			bitpayCheck.setImageResource(R.drawable.unchecked)
			wechatpayCheck.setImageResource(R.drawable.unchecked)
			danaCheck.setImageResource(R.drawable.unchecked)
			applepayCheck.setImageResource(R.drawable.unchecked)
			googlepayCheck.setImageResource(R.drawable.unchecked)
		}
		
		if (selectedPayment == 1)
		{ // alipay
			masterCheck.setImageResource(R.drawable.unchecked)
			alipayCheck.setImageResource(R.drawable.checked)
			paypalCheck.setImageResource(R.drawable.unchecked)
			bitpayCheck.setImageResource(R.drawable.unchecked)
			wechatpayCheck.setImageResource(R.drawable.unchecked)
			danaCheck.setImageResource(R.drawable.unchecked)
			applepayCheck.setImageResource(R.drawable.unchecked)
			googlepayCheck.setImageResource(R.drawable.unchecked)
		}
		
		if (selectedPayment == 2)
		{ // paypal
			masterCheck.setImageResource(R.drawable.unchecked)
			alipayCheck.setImageResource(R.drawable.unchecked)
			paypalCheck.setImageResource(R.drawable.checked)
			bitpayCheck.setImageResource(R.drawable.unchecked)
			wechatpayCheck.setImageResource(R.drawable.unchecked)
			danaCheck.setImageResource(R.drawable.unchecked)
			applepayCheck.setImageResource(R.drawable.unchecked)
			googlepayCheck.setImageResource(R.drawable.unchecked)
		}
		
		if (selectedPayment == 3)
		{ // bitpay
			masterCheck.setImageResource(R.drawable.unchecked)
			alipayCheck.setImageResource(R.drawable.unchecked)
			paypalCheck.setImageResource(R.drawable.unchecked)
			bitpayCheck.setImageResource(R.drawable.checked)
			wechatpayCheck.setImageResource(R.drawable.unchecked)
			danaCheck.setImageResource(R.drawable.unchecked)
			applepayCheck.setImageResource(R.drawable.unchecked)
			googlepayCheck.setImageResource(R.drawable.unchecked)
		}
		
		if (selectedPayment == 4)
		{ // wechatpay
			masterCheck.setImageResource(R.drawable.unchecked)
			alipayCheck.setImageResource(R.drawable.unchecked)
			paypalCheck.setImageResource(R.drawable.unchecked)
			bitpayCheck.setImageResource(R.drawable.unchecked)
			wechatpayCheck.setImageResource(R.drawable.checked)
			danaCheck.setImageResource(R.drawable.unchecked)
			applepayCheck.setImageResource(R.drawable.unchecked)
			googlepayCheck.setImageResource(R.drawable.unchecked)
		}
		
		if (selectedPayment == 5)
		{ // dana
			masterCheck.setImageResource(R.drawable.unchecked)
			alipayCheck.setImageResource(R.drawable.unchecked)
			paypalCheck.setImageResource(R.drawable.unchecked)
			bitpayCheck.setImageResource(R.drawable.unchecked)
			wechatpayCheck.setImageResource(R.drawable.unchecked)
			danaCheck.setImageResource(R.drawable.checked)
			applepayCheck.setImageResource(R.drawable.unchecked)
			googlepayCheck.setImageResource(R.drawable.unchecked)
		}
		
		if (selectedPayment == 6)
		{ // applepay
			masterCheck.setImageResource(R.drawable.unchecked)
			alipayCheck.setImageResource(R.drawable.unchecked)
			paypalCheck.setImageResource(R.drawable.unchecked)
			bitpayCheck.setImageResource(R.drawable.unchecked)
			wechatpayCheck.setImageResource(R.drawable.unchecked)
			danaCheck.setImageResource(R.drawable.unchecked)
			applepayCheck.setImageResource(R.drawable.checked)
			googlepayCheck.setImageResource(R.drawable.unchecked)
		}
		
		if (selectedPayment == 7)
		{ // googlepay
			masterCheck.setImageResource(R.drawable.unchecked)
			alipayCheck.setImageResource(R.drawable.unchecked)
			paypalCheck.setImageResource(R.drawable.unchecked)
			bitpayCheck.setImageResource(R.drawable.unchecked)
			wechatpayCheck.setImageResource(R.drawable.unchecked)
			danaCheck.setImageResource(R.drawable.unchecked)
			applepayCheck.setImageResource(R.drawable.unchecked)
			googlepayCheck.setImageResource(R.drawable.checked)
		}
	}
	
	/**
	 * The same pattern for plans: the selected card gets subscription_blue_border and the other
	 * three get subscription_border. Values outside 0..3 change nothing, so the cards keep their
	 * previous backgrounds.
	 */
	fun updatePlanBackgrounds()
	{
		if (selectedPlan == 0)
		{
			monthLayout.setBackground(getDrawable(R.drawable.subscription_blue_border))
			quarterLayout.setBackground(getDrawable(R.drawable.subscription_border))
			halfYearLayout.setBackground(getDrawable(R.drawable.subscription_border))
			yearLayout.setBackground(getDrawable(R.drawable.subscription_border))
		}
		else if (selectedPlan == 1)
		{
			monthLayout.setBackground(getDrawable(R.drawable.subscription_border))
			quarterLayout.setBackground(getDrawable(R.drawable.subscription_blue_border))
			halfYearLayout.setBackground(getDrawable(R.drawable.subscription_border))
			yearLayout.setBackground(getDrawable(R.drawable.subscription_border))
		}
		else if (selectedPlan == 2)
		{
			monthLayout.setBackground(getDrawable(R.drawable.subscription_border))
			quarterLayout.setBackground(getDrawable(R.drawable.subscription_border))
			halfYearLayout.setBackground(getDrawable(R.drawable.subscription_blue_border))
			yearLayout.setBackground(getDrawable(R.drawable.subscription_border))
		}
		else if (selectedPlan == 3)
		{
			monthLayout.setBackground(getDrawable(R.drawable.subscription_border))
			quarterLayout.setBackground(getDrawable(R.drawable.subscription_border))
			halfYearLayout.setBackground(getDrawable(R.drawable.subscription_border))
			yearLayout.setBackground(getDrawable(R.drawable.subscription_blue_border))
		}
	}
	
	/**
	 * finish closes the screen, and overridePendingTransition, called right after it, replaces the
	 * default exit animation with a slide to the right.
	 */
	override fun onBackPressed()
	{
		finish()
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
	}
	
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.subscription_activity)
		
		val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
		setSupportActionBar(toolbar)
		// setSupportActionBar has just installed the toolbar, so supportActionBar is non-null here
		// and the !! holds; the up arrow is routed to onSupportNavigateUp.
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		supportActionBar!!.show()
		
		// Every findViewById below must run before any refresh method or listener touches these
		// lateinit fields; reading one earlier throws UninitializedPropertyAccessException.
		totalPriceView = findViewById<TextView>(R.id.tv_total_price)
		
		// initialize subscription layouts
		yearLayout = findViewById<LinearLayout>(R.id.layYearSusbscription)
		halfYearLayout = findViewById<LinearLayout>(R.id.layHalfYearSusbscription)
		quarterLayout = findViewById<LinearLayout>(R.id.layQuarterSubscription)
		monthLayout = findViewById<LinearLayout>(R.id.layMonthSusbscription)
		
		// payments layout
		alipayLayout = findViewById<LinearLayout>(R.id.lay_alipay)
		paypalLayout = findViewById<LinearLayout>(R.id.lay_paypal)
		bitpayLayout = findViewById<LinearLayout>(R.id.lay_bitpay)
		wechatpayLayout = findViewById<LinearLayout>(R.id.lay_wechatpay)
		danaLayout = findViewById<LinearLayout>(R.id.lay_dana)
		applepayLayout = findViewById<LinearLayout>(R.id.lay_applepay)
		googlepayLayout = findViewById<LinearLayout>(R.id.lay_googlepay)
		masterLayout = findViewById<LinearLayout>(R.id.lay_master)
		
		subscriptionButton = findViewById<Button>(R.id.btnSubscription)
		
		// text views
		yearTitle = findViewById<TextView>(R.id.title0)
		halfYearTitle = findViewById<TextView>(R.id.title1)
		quarterTitle = findViewById<TextView>(R.id.title2)
		monthTitle = findViewById<TextView>(R.id.title3)
		
		monthSubprice = findViewById<TextView>(R.id.tv_month_subprice)
		monthDevices = findViewById<TextView>(R.id.tv_one_month_devices)
		
		quarterSubprice = findViewById<TextView>(R.id.tv_quarter_subprice)
		quarterDevices = findViewById<TextView>(R.id.tv_three_months_devices)
		
		halfYearSubprice = findViewById<TextView>(R.id.tv_half_subprice)
		halfYearDevices = findViewById<TextView>(R.id.tv_six_months_devices)
		
		yearSubprice = findViewById<TextView>(R.id.tv_year_subprice)
		yearDevices = findViewById<TextView>(R.id.tv_year_devices)
		
		// payment check images
		masterCheck = findViewById<ImageView>(R.id.img_chk_master)
		alipayCheck = findViewById<ImageView>(R.id.img_chk_alipay)
		paypalCheck = findViewById<ImageView>(R.id.img_chk_paypal)
		bitpayCheck = findViewById<ImageView>(R.id.img_chk_bitpay)
		wechatpayCheck = findViewById<ImageView>(R.id.img_chk_wechatpay)
		danaCheck = findViewById<ImageView>(R.id.img_chk_dana)
		applepayCheck = findViewById<ImageView>(R.id.img_chk_applepay)
		googlepayCheck = findViewById<ImageView>(R.id.img_chk_googlepay)
		
		
		// get and store products in productmodel
		try
		{
			// Cleared so that the list holds only what this parse produces.
			productmodel.clear()
			
			val productData = AppSettings.readProductJson(this)
			
			Log.d("SubscriptionDebug", "loaddata: readproductJson length=" + productData.length + ", content=" + StringTrim.truncate(200, productData))
			// An empty string skips parsing entirely and leaves productmodel empty, so the check
			// below finishes the activity.
			if (productData.isEmpty())
			{
				Log.e("SubscriptionDebug", "loaddata: product.json is empty!")
			}
			else
			{
				// JSONObject throws JSONException on malformed text, and getJSONArray throws when
				// productList is missing; both end up in the catch below.
				val obj = JSONObject(productData)
				val productListObj = obj.getJSONArray("productList")
				Log.i("TAG", "====" + productListObj)
				
				Log.d("SubscriptionDebug", "loaddata: parsed " + productListObj.length() + " products")
				
				for (i in 0 until productListObj.length())
				{
					val jsonObject = productListObj.getJSONObject(i)
					// Every key is read with getString, which throws when the key is absent, so
					// one entry missing a field stops the loop there. Items already added stay in
					// productmodel, so a partial list can reach the checks below.
					val id = jsonObject.getString("speedtest_productid_new")
					val title = jsonObject.getString("title")
					val price_month = jsonObject.getString("price_month")
					val price_month_alipay = jsonObject.getString("price_month_alipay")
					val devices = jsonObject.getString("devices")
					val total = jsonObject.getString("total")
					val total_alipay = jsonObject.getString("total_alipay")
					val price = jsonObject.getString("price")
					val usd = jsonObject.getString("usd")
					val device = jsonObject.getString("device")
					val check_url_stripe_card = jsonObject.getString("check_url_stripe_card")
					val check_url_paypal = jsonObject.getString("check_url_paypal")
					val check_url_alipay = jsonObject.getString("check_url_alipay")
					val check_url_bitpay = jsonObject.getString("check_url_bitpay")
					val check_url_wechatpay = jsonObject.getString("check_url_wechatpay")
					val check_url_dana = jsonObject.getString("check_url_dana")
					val check_url_applepay = jsonObject.getString("check_url_applepay")
					val check_url_googlepay = jsonObject.getString("check_url_googlepay")
					val price_detail = jsonObject.getString("price_detail")
					// Arguments reach PlanItem by position, so their order must match its
					// constructor.
					val productItem = ProductList(id, title, price_month, price_month_alipay, devices, total, total_alipay, price, usd, device, check_url_stripe_card, check_url_paypal, check_url_alipay, check_url_bitpay, check_url_wechatpay, check_url_dana, check_url_applepay, check_url_googlepay, price_detail)
					productmodel.add(productItem)
				}
			}
		}
		catch (e: JSONException)
		{
			// Only the stack trace is printed; execution continues with whatever productmodel
			// holds.
			e.printStackTrace()
		}
		
		// SubscriptionActivity requires product.json to have valid config
		if (productmodel.isEmpty())
		{
			// With no products there is nothing to price, so the screen finishes; finish only
			// schedules the close, so the code after this block still runs.
			Log.e("SubscriptionDebug", "productmodel is empty! product.json may be missing or invalid. Finishing activity.")
			finish()
		}
		else
		{
			// Ensure selectedPlan index is within bounds
			if (selectedPlan >= productmodel.size)
			{
				// Example: with three products, the default 3 is not less than the size, so
				// selectedPlan becomes 0; the month card is then highlighted and the total shows
				// the first entry's priceDetail.
				Log.w("SubscriptionDebug", "selectedProduct=" + selectedPlan + " >= productmodel.size=" + productmodel.size + ", resetting to 0")
				selectedPlan = 0
			}
			
			// Picks by array position while bindPlanPrices picks by id, so the total and the
			// highlighted card agree only when the JSON lists the plans in month, quarter,
			// half-year, year order.
			totalPriceView.text = productmodel[selectedPlan].priceDetail
			
			// Each clickable view receives this activity and a distinct integer code; these codes
			// are not the selectedPlan or selectedPayment values. For example, the year card sends
			// 4, while selectedPlan 3 marks that card.
			yearLayout.setOnClickListener(SubscriptionClickListener(this, 4))
			halfYearLayout.setOnClickListener(SubscriptionClickListener(this, 8))
			quarterLayout.setOnClickListener(SubscriptionClickListener(this, 9))
			monthLayout.setOnClickListener(SubscriptionClickListener(this, 10))
			
			// payment option clicks
			masterLayout.setOnClickListener(SubscriptionClickListener(this, 11))
			alipayLayout.setOnClickListener(SubscriptionClickListener(this, 12))
			paypalLayout.setOnClickListener(SubscriptionClickListener(this, 0))
			bitpayLayout.setOnClickListener(SubscriptionClickListener(this, 1))
			wechatpayLayout.setOnClickListener(SubscriptionClickListener(this, 2))
			danaLayout.setOnClickListener(SubscriptionClickListener(this, 3))
			
			applepayLayout.setOnClickListener(SubscriptionClickListener(this, 5))
			googlepayLayout.setOnClickListener(SubscriptionClickListener(this, 6))
			
			subscriptionButton.setOnClickListener(SubscriptionClickListener(this, 7))
		}
		
		// Runs whether or not products loaded and paints the starting selection, which by default
		// is the year card and paypalCheck; with an empty list, bindPlanPrices changes no text.
		updatePlanBackgrounds()
		updatePaymentChecks()
		bindPlanPrices()
		
		// SubscriptionActivity requires login
		val basefoundapp = StringUtils.equalsWithDefault(AppSettings.getPrefString(applicationContext, "login"), false, "yes")
		// When the check on the stored "login" value returns false, LoginDialog is shown with an
		// ActivityCallback carrying code 11 and this activity.
		if (!basefoundapp)
		{
			val callback = ActivityCallback(11, this)
			LoginDialog().show(this, callback)
		}
	}
	
	override fun onResume()
	{
		super.onResume()
		// The flag raised by openUrl is handled here when the activity returns to the foreground:
		// the confirm-payment dialog is built with the notice, confirm_payment, ok and cancel
		// strings and the positive, negative and cancel listeners.
		if (PaymentState.paymentPending)
		{
			val dialog = y5_2(this)
			dialog.g(R.string.ui_notice)
			dialog.c(R.string.confirm_payment)
			dialog.f(R.string.ui_ok, DialogClickListener(this, 2))
			dialog.e(R.string.ui_cancel, DismissDialogListener(3))
			dialog.h().setOnCancelListener(CancelDismissListener(2))
			// Lowered after the dialog is shown, so leaving and returning again does not repeat it
			// unless openUrl runs again.
			PaymentState.paymentPending = false
		}
	}
	
	/**
	 * Sends the toolbar up arrow through onBackPressed so it gets the same slide animation;
	 * returning true reports the navigation as handled.
	 */
	override fun onSupportNavigateUp(): Boolean
	{
		onBackPressed()
		return true
	}
	
	companion object
	{
		// Equals 0, the same index that onCreate gives selectedPlan when the product list is too
		// short.
		const val DEFAULT_INDEX     = 0
	}
}
