// Stand-in name for Kotlin's ContinuationImpl (R8 name md.c_2); extends kotlin.coroutines.jvm.internal.ContinuationImpl,
// invokeSuspend hands on to o(Object).
package md;

import kotlin.coroutines.Continuation;

public abstract class c_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl implements kd.c_2 {
    public c_2(Continuation<Object> completion) {
        super(completion);
    }

    public abstract Object o(Object result);

    @Override
    protected Object invokeSuspend(Object result) {
        return o(result);
    }
}
