// Stand-in name for Kotlin's ContinuationImpl (renamed nd.ContinuationImpl); extends kotlin.coroutines.jvm.internal.ContinuationImpl.
package nd;

import kotlin.coroutines.Continuation;

public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ContinuationImpl(Continuation<Object> completion) {
        super(completion);
    }
}
