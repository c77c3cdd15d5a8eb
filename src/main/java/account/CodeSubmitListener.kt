/*
 * Confirm button of the device-code page (kind 0): the eight fields joined must match the code
 * pattern; the code then goes to DeviceQrApprovalActivity, whose result comes back to the
 * activity's ActivityResultHandler 0 (device list on success, the form again when denied).
 */
package account

import android.content.Intent
import android.view.View
import app.account.BackspaceAwareEditText
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.auth.DeviceQrApprovalActivity

class CodeSubmitListener(
    private val codePattern: Regex,
    private val activity: AccountManagementActivity,
    private val inputs: List<BackspaceAwareEditText>,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val code = inputs.joinToString("") { it.text.toString() }.uppercase()
        if (!codePattern.matches(code)) return
        activity.filePickerLauncher.launch(Intent(activity, DeviceQrApprovalActivity::class.java).putExtra("galmevex_device_code", code))
    }
}
