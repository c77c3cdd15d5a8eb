/*
 * Handles the pick in the report-reason list built by ReleaseJournalMenuListener. It submits a
 * report for entryId with reasons[which], but only when the activity's generation and journal
 * identity key still equal the values captured when the list opened. A pick made after the journal
 * reloaded or switched is therefore dropped.
 */
package app.ui;

import android.content.DialogInterface;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class JournalReportDialogListener implements DialogInterface.OnClickListener {

    public final int generation;

    public final ReleaseJournalActivity activity;

    public final String journalKey;

    public final long entryId;

    /**
     * Indexed by the picked position, so it needs one entry per list item; a longer list would
     * throw ArrayIndexOutOfBoundsException.
     */
    public final String[] reasons;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int expectedGeneration = this.generation;
        ReleaseJournalActivity releaseJournalActivity = this.activity;
        if (expectedGeneration == releaseJournalActivity.getRequestToken() && vd.j_2.a(this.journalKey, releaseJournalActivity.journalIdentityKey())) {
            releaseJournalActivity.reportOrBlockComment(this.entryId, this.reasons[which]);
        }
    }

    public JournalReportDialogListener(int generation, ReleaseJournalActivity activity, String journalKey, long entryId, String[] reasons) {
        this.generation = generation;
        this.activity = activity;
        this.journalKey = journalKey;
        this.entryId = entryId;
        this.reasons = reasons;
    }
}
