// Stand-in name for Kotlin's ContinuationImpl (renamed md.ContinuationImpl); extends kotlin.coroutines.jvm.internal.ContinuationImpl.
package md;

import kotlin.coroutines.Continuation;

public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ContinuationImpl(Continuation<Object> completion) {
        super(completion);
    }
}
