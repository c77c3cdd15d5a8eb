/*
 * Messages HomeActivity shows to the user: a short toast for a failed connect, and a dialog with
 * an OK button for a server notice (the pending VPN notice or a fresh one). Both return quietly
 * when the activity is already finishing.
 */
package app.account

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast

object AuthUtils {
    @JvmStatic
    fun showMessage(activity: Activity, message: String) {
        if (!activity.isFinishing) Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showNoticeDialog(activity: Activity, message: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    @JvmStatic
    fun showNotice(activity: Activity, message: String) = showNoticeDialog(activity, message)
}
