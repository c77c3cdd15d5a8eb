/*
 * Handles a pick in a list dialog on the release journal screen. The chosen entry of choices goes
 * with the captured id to loadComments, but only if the activity's request token still equals the
 * captured index and its user id still equals the captured text.
 */
package app.ui;

import android.content.DialogInterface;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

import runtime.Intrinsics;

public final class ReleaseJournalReportClickListener implements DialogInterface.OnClickListener {
    public final String[] choices;
    public final ReleaseJournalActivity activity;
    public final long id;
    public final int index;
    public final String text;

    public ReleaseJournalReportClickListener(int index, ReleaseJournalActivity releaseJournalActivity, String str, long id, String[] choices) {
        this.index = index;
        this.activity = releaseJournalActivity;
        this.text = str;
        this.id = id;
        this.choices = choices;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ReleaseJournalActivity releaseJournalActivity = this.activity;
        if (this.index == releaseJournalActivity.requestToken && Intrinsics.areEqual(this.text, releaseJournalActivity.getUserId())) {
            // which is used directly as an index into choices.
            releaseJournalActivity.loadComments(this.id, this.choices[which]);
        }
    }
}
