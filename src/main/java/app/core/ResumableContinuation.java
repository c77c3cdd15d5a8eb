package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableContinuation extends ContinuationImpl {
    /** State label; the sign bit marks a resumed call. */
    public int resumeState;
    /** Value passed on resumption. */
    public Object result;
    public long resumeCount;
    public final AdManager owner;

    public ResumableContinuation(AdManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object value) {
        result = value;
        resumeState |= Integer.MIN_VALUE;
        return owner.sendEvent(null, this);
    }
}
