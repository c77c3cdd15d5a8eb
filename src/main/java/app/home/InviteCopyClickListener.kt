/*
 * Copies a formatted referral summary to the clipboard when the invite card is tapped. It then
 * shows a copied message in the title and, after two seconds, posts a ViewRunnable for the same
 * container and index to the card's UI handler.
 */
package app.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.referral.ReferralSummary
import app.view.ViewRunnable
import org.pelletix.android.client.R

class InviteCopyClickListener(
    private val owner: InviteCardView,
    private val formatter: (ReferralSummary) -> String,
    private val container: LinearLayout,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val card = owner
        val state = card.referralState
        // A tap does nothing unless a summary exists, no code change is pending, copying is
        // enabled and the invite is shown.
        if (!state.hasSummary() || state.hasPendingCodeChange() || !card.copyEnabled || !card.isInviteShown()) return
        if (state.hasSummary() && !state.hasPendingCodeChange() && card.copyEnabled && card.isInviteShown()) {
            val manager = card.context.getSystemService(
                Context.CLIPBOARD_SERVICE,
            ) as ClipboardManager
            manager.setPrimaryClip(ClipData.newPlainText(null, formatter(state.summary!!)))
        }
        val layout = container
        layout.findViewWithTag<TextView>("invite.title").setText(R.string.native_invite_copied)
        card.uiHandler.postDelayed(ViewRunnable(layout, index, 4), 2000L)
    }
}
