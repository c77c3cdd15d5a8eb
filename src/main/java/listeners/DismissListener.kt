/*
 * Clicks on the ticket pages of AccountManagementActivity, by kind: 2 the attach link (a menu of
 * photo picker or any file, MediaPickerMenuListener 0), 3 an attachment's remove button, 4 a
 * ticket card (opens the ticket), 5 the form's fallback button (the mail app, with the text typed
 * so far). 2 and 3 do nothing while the attachments are locked by a send.
 */
package listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import app.account.Attachment
import app.account.MediaPickerMenuListener
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject
import org.pelletix.android.client.R

class DismissListener(private val kind: Int, private val activity: AccountManagementActivity, private val target: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> if (!activity.attachmentsLocked && !activity.uploadStarted) {
                PopupMenu(activity, view).apply {
                    menu.add(0, 1, 0, R.string.recovery_attach_photos)
                    menu.add(0, 2, 1, R.string.recovery_choose_files)
                    setOnMenuItemClickListener(MediaPickerMenuListener(activity, 0))
                    show()
                }
            }
            3 -> if (!activity.attachmentsLocked) {
                val attachment = target as Attachment
                activity.attachments.remove(attachment)
                attachment.file.delete()
                activity.renderAttachments()
            }
            4 -> activity.openTicket((target as JSONObject).optLong("id"))
            else -> {
                val text = (target as EditText).text.toString()
                val uri = Uri.parse("mailto:help@support.example?subject=" + Uri.encode(activity.getString(R.string.auth_my_tickets)) + "&body=" + Uri.encode(text))
                runCatching { activity.startActivity(Intent(Intent.ACTION_SENDTO, uri)) }
            }
        }
    }
}
