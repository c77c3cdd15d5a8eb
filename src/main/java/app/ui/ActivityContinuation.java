/*
 * Holds the state of ReleaseJournalActivity.loadEntries between resumptions. Its fields keep that
 * call's values across suspension points, and suspendState records where to continue.
 */
package app.ui;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

import nd.ContinuationImpl;

public final class ActivityContinuation extends ContinuationImpl {
    public String key;
    public String query;
    public nd.h_2 state;
    public CacheHit cacheHit;
    public boolean force;
    public Object result;
    public int suspendState;
    public final ReleaseJournalActivity activity;

    public ActivityContinuation(ReleaseJournalActivity activity, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of suspendState is set before loadEntries is re-entered with this
        // continuation, marking the call as a resumption that carries result.
        this.suspendState |= Integer.MIN_VALUE;
        return ReleaseJournalActivity.loadEntries(this.activity, null, null, false, null, this);
    }
}
