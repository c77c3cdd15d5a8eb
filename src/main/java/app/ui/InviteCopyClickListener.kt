/*
 * Copies an invite link to the clipboard when the owner's view is tapped, then shows a copied
 * title in the given container and schedules a UiTaskRunnable for that container and index.
 * Nothing happens unless the owner's invite state has a summary and no pending code request, and
 * the owner allows interaction and reports the current user.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.pelletix.android.client.R

final class InviteCopyClickListener(
    private val owner: NativeInviteView,
    private val linkFormatter: (Any?) -> Any?,
    private val container: LinearLayout,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val instance = owner
        val state = instance.inviteState
        if (
            state.hasSummary() &&
            !state.hasPendingCodeRequest() &&
            instance.canInteract &&
            instance.isCurrentUser()
        ) {
            if (
                state.hasSummary() &&
                !state.hasPendingCodeRequest() &&
                instance.canInteract &&
                instance.isCurrentUser()
            ) {
                val clipboard = instance.context.getSystemService("clipboard") as ClipboardManager
                // The formatter's result is cast to CharSequence, so a formatter that returns any
                // other type throws ClassCastException here.
                val content = linkFormatter.invoke(state.summary!!) as CharSequence
                clipboard.setPrimaryClip(ClipData.newPlainText(null as CharSequence?, content))
            }
            container.findViewWithTag<TextView>("invite.title").setText(R.string.native_invite_copied)
            // restores the invite title after two seconds
            instance.mainHandler.postDelayed(app.tasks.UiTaskRunnable(container, index, 4), 2000L)
        }
    }
}
