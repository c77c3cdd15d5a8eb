/*
 * AuthClient's companion (AuthClient.helper): the one process-wide AuthClient, built on the
 * application context at first use; copyJson merges request parameters into a JSON body.
 *
 * Messages HomeActivity shows to the user: a short toast for a failed connect, and a dialog with
 * an OK button for a server notice (the pending VPN notice or a fresh one). Both return quietly
 * when the activity is already finishing.
 */
package app.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import org.json.JSONObject

object AuthUtils {
    fun getInstance(context: Context): AuthClient =
        AuthClient.instance ?: synchronized(this) {
            AuthClient.instance ?: AuthClient(context.applicationContext).also { AuthClient.instance = it }
        }

    /** Puts every key of [from] into [into], replacing the same keys there. */
    @JvmStatic
    fun copyJson(from: JSONObject, into: JSONObject) {
        for (key in from.keys()) into.put(key, from.get(key))
    }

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
