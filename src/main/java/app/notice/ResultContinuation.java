/*
 * Continuation that stores the resumed result and a label, then re-enters
 * NoticeManager.fetchNoticeData with itself when resumed.
 */
package app.notice;

import app.coroutine.Continuation;

import continuation.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ResultContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        NoticeManager noticeManager = NoticeManager.INSTANCE;
        return NoticeManager.fetchNoticeData(null, null, this);
    }
}
