/*
 * Shows a non-cancelable rating dialog, sends the chosen star count to the server and, on a
 * success reply for four or more stars, opens the Play in-app review flow. Building the dialog
 * wires the controls and starts fetching ReviewInfo in the background. A rating change or a click
 * on the text dismisses the dialog, shows a spinner and issues a Volley GET. The response lands in
 * rateinfo and a request-finished listener parses it. startReviewFlow does nothing unless the
 * earlier ReviewInfo request has already succeeded.
 */
package org.pelletix.android.client.util

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.view.Window
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import io.github.rupinderjeet.kprogresshud.KProgressHUD

import org.json.JSONArray
import org.json.JSONException
import org.pelletix.android.client.R

class RateDialog : Dialog, RatingBar.OnRatingBarChangeListener {
    /**
     * Spinner created by showLoadingDialog and hidden by scheduleDismiss; null until the first
     * request.
     */
    var hud: KProgressHUD? = null
    /**
     * Raw body of the last rating response; an empty value means no reply body has been stored
     * yet.
     */
    internal var rateinfo = ""
    private val activity: Activity
    private lateinit var txtaskmeltr: TextView
    private var rbar: RatingBar? = null
    private var reviewInfo: ReviewInfo? = null
    private var manager: ReviewManager? = null

    constructor(activity: Activity) : super(activity) {
        this.activity = activity
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.rate_dialog)
        initControls()
        setCancelable(false)
    }

    private fun showLoadingDialog() {
        hud = KProgressHUD.create(activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setDimAmount(0.5f).setWindowColor(0).setLabel("")
            .show()
    }

    private fun scheduleDismiss() {
        // A Handler with delay 0 runs the dismissal on a later pass of the current thread's looper
        // rather than inline.
        Handler().postDelayed({
            if (hud != null) {
                hud!!.dismiss()
            }
        }, 0)
    }

    private fun initControls() {
        txtaskmeltr = findViewById(R.id.txtaskmeltr)
        rbar = findViewById(R.id.ratingBar)
        rbar!!.onRatingBarChangeListener = this

        txtaskmeltr.setOnClickListener {
            dismiss()
            // Clicking this text reports a rating of 0, which never reaches the review flow
            // because that needs at least 4.
            getDoRating(0)
        }
        activateReviewInfo()
    }

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // toInt truncates, so a rating of 3.5 is sent as 3.
        val star = rating.toInt()
        dismiss()
        getDoRating(star)

    }

    private fun getDoRating(star: Int) {
        try {
            showLoadingDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The URL is built from the stored API base, fixed path pieces and the saved user id, with
        // the star count appended last.
        val requrl = (Utils.readStringbyKey(activity.applicationContext, Utils.key_api_url)
                + Utils.baseUrl
                + Utils.api_do
                + Utils.key_rating
                + Utils.api_an
                + Utils.api_userid
                + Utils.readStringbyKey(activity, Utils.key_userid)
                + Utils.api_an
                + Utils.api_result + star)


        val requestQueue = Volley.newRequestQueue(activity)

        // Request a string response from the provided URL.
        val stringRequest = StringRequest(Request.Method.GET, requrl, { response ->
            rateinfo = response!!

        }) {
            // Error listener: it only hides the spinner, and rateinfo keeps its previous value.
            scheduleDismiss()
        }

        // Set the retry policy of the request to be used by Request Queue
        stringRequest.retryPolicy = DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest)

        // Runs once the request has finished either way. The queue is created fresh for each call,
        // so stopping it here stops only this request's dispatchers.
        requestQueue.addRequestFinishedListener<Any> {
            requestQueue.stop()
            if (!rateinfo.equals("", ignoreCase = true)) {

                scheduleDismiss()

                var jsonArray: JSONArray?
                try {
                    jsonArray = JSONArray(rateinfo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    jsonArray = null
                }
                // A body that is not a JSON array leaves jsonArray null and size 0, so the loop is
                // skipped; whenever the loop runs, jsonArray is non-null.
                val size = jsonArray?.length() ?: 0
                for (i in 0 until size) {
                    val jsonobject = jsonArray!!.getJSONObject(i)
                    val result = jsonobject.getString("result")
                    if (result == "success") {

                        // Four or five stars lead to the in-app review, while lower ratings only
                        // show a thank-you toast.
                        if (star >= 4) {
                            startReviewFlow()
                        } else {
                            Toast.makeText(
                                activity.applicationContext,
                                "Thanks for support",
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                    }
                }
            }
        }


    }

    fun activateReviewInfo() {

        manager = ReviewManagerFactory.create(activity)
        val managerInfoTask = manager!!.requestReviewFlow()
        managerInfoTask.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
            }
        }


    }

    fun startReviewFlow() {
        if (reviewInfo != null) {
            val flow = manager!!.launchReviewFlow(activity, reviewInfo!!)
            flow.addOnCompleteListener {
                Toast.makeText(
                    activity.applicationContext,
                    "Rate Flow Complete ",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

}
