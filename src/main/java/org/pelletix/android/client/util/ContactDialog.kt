/*
 * Shows an untitled dialog that cannot be cancelled. Its one button opens the link in
 * Utils.contactSupport in another app and then finishes the host activity.
 */
package org.pelletix.android.client.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.widget.Button
import android.widget.Toast
import org.pelletix.android.client.R

class ContactDialog(private val activity: Activity) : Dialog(activity) {
    private var btnContact: Button? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.contact_dialog)
        initControls()
        // Back presses and outside taps cannot close the dialog, so the button is the only way
        // out.
        setCancelable(false)
    }

    private fun initControls() {
        btnContact = findViewById(R.id.btn_contact)
        btnContact!!.setOnClickListener {
            try {
                // If no app can handle the link, startActivity throws and finish is skipped. The
                // dialog is already gone, and only a toast is shown.
                dismiss()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(Utils.contactSupport))
                activity.startActivity(intent)
                activity.finish()
            } catch (e: Exception) {
                Toast.makeText(activity, "No application found to open the support link", Toast.LENGTH_LONG).show()
            }
        }
    }
}
