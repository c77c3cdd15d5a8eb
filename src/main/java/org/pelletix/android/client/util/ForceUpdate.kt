/*
 * Shows an untitled update prompt that cannot be cancelled. Its body text, button label and target
 * link are all read through Utils.readStringbyKey. Pressing the button calls Utils.saveloadTime
 * with 0, opens the link in another app and finishes the activity.
 */
package org.pelletix.android.client.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.widget.Button
import android.widget.TextView
import org.pelletix.android.client.R

class ForceUpdate(private val activity: Activity) : Dialog(activity) {
    private var btnContact: Button? = null
    private var confirmBody: TextView? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.update_dialog)
        initControls()
        setCancelable(false)
    }

    private fun initControls() {
        confirmBody = findViewById(R.id.confirmBody)
        // findViewById only finds these views after setContentView, so the init order matters. The
        // !! throws if the layout lacks the ID.
        confirmBody!!.text = Utils.readStringbyKey(activity, Utils.key_notice_update_text)

        btnContact = findViewById(R.id.btnupdate)
        btnContact!!.text = Utils.readStringbyKey(activity, Utils.update_button_text)
        btnContact!!.setOnClickListener {
            // Any exception here is ignored. After dismiss, a failed launch leaves the activity
            // running with no prompt.
            try {
                dismiss()
                // This runs before the link opens, so the value is saved even when startActivity
                // then throws.
                Utils.saveloadTime(activity, 0)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(Utils.readStringbyKey(activity, Utils.key_update_url)))
                activity.startActivity(intent)
                activity.finish()
            } catch (ignored: Exception) {
            }
        }
    }
}
