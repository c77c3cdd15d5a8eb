/*
 * Shows a dialog explaining a connection fault. It picks the startup message when it is shown over
 * the splash activity and the API message otherwise. It then hands the dialog and that failure
 * kind to the contact button's click listener.
 */
package app.ads

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.servers.ActionClickListener
import org.galmevex.android.client.ui.SplashActivity
import org.pelletix.android.client.R

internal class FaultDialog(
    @JvmField val activity: Activity,
) : Dialog(activity) {

    private val contactButton: Button

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.contact_dialog)

        contactButton = findViewById<View>(R.id.btn_contact) as Button
        // The host activity's type alone decides which failure kind is reported and passed to the
        // listener.
        val failure = if (activity is SplashActivity) {
            ConnectFailure.STARTUP
        } else {
            ConnectFailure.API
        }
        findViewById<TextView>(R.id.confirmBody).text = activity.getString(
            if (failure == ConnectFailure.STARTUP) {
                R.string.fault_startup
            } else {
                R.string.fault_api
            }
        )
        // The title view is hidden, leaving the body text as the only explanation.
        findViewById<TextView>(R.id.confirmTitle).visibility = View.GONE
        contactButton.setText(R.string.fault_form_button)
        contactButton.setOnClickListener(ActionClickListener(8, this, failure))
        setCancelable(true)
    }

}
