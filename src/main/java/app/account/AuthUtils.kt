/*
 * AuthClient's companion (AuthClient.helper): the one process-wide AuthClient, built on the
 * application context at first use; copyJson merges request parameters into a JSON body;
 * aesGcmCrypt is the cipher step of ApiClient2's sealed transport.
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
import com.google.android.material.snackbar.Snackbar
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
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

    /** AES-GCM with a 128-bit tag: mode 1 seals (ciphertext then tag), mode 2 opens and checks the tag. */
    @JvmStatic
    fun aesGcmCrypt(mode: Int, key: ByteArray, iv: ByteArray, aad: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/GCM/NoPadding").run {
            init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
            updateAAD(aad)
            doFinal(data)
        }

    /** This object, as Java and Kotlin callers name it. */
    @JvmField
    val instance: AuthUtils = this

    /**
     * The account code's message: a long snackbar with [message] on the activity's content (a
     * toast where there is no activity); [onDismiss] runs once it has gone (the sign-in-again
     * notice then signs out). Java callers pass the instance first and the Kotlin default mask
     * last; the names below are the ones the callers use for this one message.
     */
    @JvmStatic
    fun showSnackbar(utils: AuthUtils, context: Context, message: String, onDismiss: (() -> Any?)?, mask: Int) {
        if (context !is Activity) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            onDismiss?.invoke()
            return
        }
        if (context.isFinishing) return
        Snackbar.make(context.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    onDismiss?.invoke()
                }
            })
            .show()
    }

    @JvmStatic
    fun showMessage(utils: AuthUtils, context: Context, message: String, onDismiss: (() -> Any?)?, mask: Int) =
        showSnackbar(utils, context, message, onDismiss, mask)

    @JvmStatic
    fun show(utils: AuthUtils, context: Context, message: String, onDismiss: (() -> Any?)?, mask: Int) =
        showSnackbar(utils, context, message, onDismiss, mask)

    @JvmStatic
    fun showToast(utils: AuthUtils, context: Context, message: String, onDismiss: (() -> Any?)?, mask: Int) =
        showSnackbar(utils, context, message, onDismiss, mask)

    @JvmStatic
    fun showToastWithOptions(utils: AuthUtils, context: Context, message: String, onDismiss: (() -> Any?)?, mask: Int) =
        showSnackbar(utils, context, message, onDismiss, mask)

    @JvmStatic
    fun showNotice(utils: AuthUtils, context: Context, message: String, onDismiss: (() -> Any?)?, mask: Int) =
        showSnackbar(utils, context, message, onDismiss, mask)

    fun showToastWithOptions(context: Context, message: String) = showSnackbar(this, context, message, null, 0)

    fun showBanner(context: Context, message: String, onDismiss: (() -> Any?)?) = showSnackbar(this, context, message, onDismiss, 0)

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
