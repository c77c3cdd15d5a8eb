/*
 * Shows the records for the stored user id in a list. onCreate sets up the toolbar and views, then
 * getAllRecords builds a GET URL from stored preferences and asks Volley for page 1. The raw body
 * is held in recordInfo until the queue's finished listener runs. The listener then decrypts it
 * with AESUtil, parses it into the shared companion list recordModel and binds that list to a
 * RecordAdapter. The progress bar stays visible until the list is bound or the request fails, and
 * up-navigation depends on a stored flag.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONArray
import org.json.JSONException
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.RecordAdapter
import org.pelletix.android.client.model.Record
import org.pelletix.android.client.util.AESUtil
import org.pelletix.android.client.util.Utils

class RecordActivity : AppCompatActivity() {
    /**
     * Created only in parseIT1, so it stays null until a response has been decrypted and parsed.
     */
    private var mAdapter: RecordAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Raw encrypted body from the last successful response. An empty string means nothing arrived,
     * and the finished listener then skips parsing.
     */
    private var recordInfo = ""
    /**
     * Kept only so onDestroy can stop the queue.
     */
    private var requestQueue: RequestQueue? = null
    lateinit var la_animation : ProgressBar
    companion object{
        /**
         * Lives in the companion object, so one list is shared by every instance and is readable
         * from outside the class. loaddata clears it before refilling, so it holds only the latest
         * response.
         */
        var recordModel = ArrayList<Record>()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        recyclerView = findViewById(R.id.recycler_view)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay
                .getMetrics(displayMetrics)
        la_animation = findViewById<ProgressBar>(R.id.load_progressbar)

        // Must run after recyclerView and la_animation are assigned, because the request callbacks
        // use both.
        getAllRecords()
     }

    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    private fun getAllRecords() {
        val applicationContext = this.applicationContext
        // The stored API base is joined with the base path, action and record key, then the stored
        // user id and a page value fixed at "1", so only the first page is ever requested.
        val url = Utils.readStringbyKey(applicationContext, Utils.key_api_url) + Utils.baseUrl +
                Utils.api_do + Utils.key_record +
                Utils.api_an + Utils.api_userid + Utils.readStringbyKey(applicationContext,
                Utils.key_userid) + Utils.api_an + Utils.api_page + "1"
         // RequestQueue initialized
        val mRequestQueue = Volley.newRequestQueue(this)
        requestQueue = mRequestQueue

        // String Request initialized
        val mStringRequest = StringRequest(Request.Method.GET, url, { response: String ->
            recordInfo = response
        }) { _: VolleyError? ->
            la_animation.visibility = View.INVISIBLE
            // On failure recordInfo stays empty, so the finished listener below does nothing, and
            // only this branch hides the spinner.
            Toast.makeText(this, "Unable to load records", Toast.LENGTH_SHORT).show()
        }
        // 10-second timeout, with Volley's default retry count and backoff multiplier.
        val policy = DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        mStringRequest.retryPolicy = policy
        mRequestQueue.add(mStringRequest)
        // Fires once the request finishes on either path; whether recordInfo has content decides
        // if there is anything to show.
        mRequestQueue.addRequestFinishedListener<String?> {
            if (!recordInfo.equals("", ignoreCase = true)) {
                // Overwrites the encrypted text with its plaintext before parsing.
                recordInfo = AESUtil.decrypt(recordInfo)
                parseIT1(recordInfo)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // When the stored flag is "yes" this goes back via onBackPressed; any other value opens
        // HomeActivity with a forward slide and leaves this activity on the stack.
        if (Utils.readStringbyKey(applicationContext, Utils.key_from_setting) == "yes") {
            onBackPressed()
        }
        else {
            startActivity(Intent(this, HomeActivity::class.java))
            overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left)
        }
        return true
    }

    override fun onBackPressed() {
        // The transition is overridden after finish, so the slide runs opposite to the forward
        // animation.
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left,
            R.anim.anim_slide_out_right)
    }

    /**
     * Runs only after a non-empty response; it fills recordModel first, then builds the adapter
     * and attaches it with a vertical layout and dividers.
     */
    private fun parseIT1(responce: String) {
        loaddata(responce)
        mAdapter = RecordAdapter(recordModel, this)
        val recycleLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = recycleLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView!!.adapter = mAdapter
        // The spinner is hidden only here and in the error listener.
        la_animation.visibility = View.INVISIBLE

    }

    /**
     * Parses a JSON array of objects with name, trade_no and time_start. Entries parsed before a
     * JSONException stay in the list: for an array of 3 whose second object lacks "trade_no", the
     * list holds 1 record.
     */
    private fun loaddata(responce: String) {
        try {
            recordModel.clear()
            val jsonArray = JSONArray(responce)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val name = jsonObject.getString("name")
                val trade_no = jsonObject.getString("trade_no")
                val time_start = jsonObject.getString("time_start")
                val model = Record(name, trade_no, time_start)
                recordModel.add(model)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
