/*
 * Suspension state for ReleaseJournalActivity.fetchJournal, holding the last resumed result and a
 * label.
 */
package app.home;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

import suspending.ContinuationImpl;

public final class ReleaseJournalContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ReleaseJournalActivity activity;

    public ReleaseJournalContinuation(ReleaseJournalActivity releaseJournalActivity, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.activity = releaseJournalActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label while keeping its lower bits, then re-enters fetchJournal with
        // this continuation and null or false for the other arguments.
        this.label |= Integer.MIN_VALUE;
        int i = ReleaseJournalActivity.REQUEST_CODE;
        return this.activity.fetchJournal(null, null, false, false, null, this);
    }
}
