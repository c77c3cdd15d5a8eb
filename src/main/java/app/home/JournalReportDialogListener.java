/*
 * Handles a choice in the journal report dialog by reporting the comment with the reason found at
 * the chosen index.
 */
package app.home;

import android.content.DialogInterface;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class JournalReportDialogListener implements DialogInterface.OnClickListener {
    public final int journalId;
    public final ReleaseJournalActivity activity;
    public final String userName;
    public final long commentId;
    public final String[] reasons;

    public JournalReportDialogListener(int journalId, ReleaseJournalActivity releaseJournalActivity, String userName, long commentId, String[] reasons) {
        this.journalId = journalId;
        this.activity = releaseJournalActivity;
        this.userName = userName;
        this.commentId = commentId;
        this.reasons = reasons;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ReleaseJournalActivity releaseJournalActivity = this.activity;
        // The report is sent only if the activity's generation and current key still equal those
        // captured when the dialog was built. Otherwise the choice is dropped. which indexes
        // reasons directly, so reasons must list its entries in the same order as the dialog
        // items.
        if (this.journalId == releaseJournalActivity.generation && xd.k_2.a(this.userName, releaseJournalActivity.currentKey())) {
            releaseJournalActivity.reportEntry(this.commentId, this.reasons[which]);
        }
    }
}
