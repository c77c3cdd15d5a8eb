// Stand-in name nd.c_2: Kotlin's ContinuationImpl in one build (callers extend it and override o = invokeSuspend)
// and Kotlin's Continuation in another (a parameter type). One abstract class extending
// kotlin.coroutines.jvm.internal.ContinuationImpl serves both.
package nd;

import kotlin.coroutines.Continuation;

public abstract class c_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl implements ld.c_2 {
    public c_2(Continuation<Object> completion) {
        super(completion);
    }

    /** invokeSuspend under its R8 name. */
    public abstract Object o(Object result);

    @Override
    protected Object invokeSuspend(Object result) {
        return o(result);
    }

    /** Gives a continuation of the real library this type: a frame that hands each result straight on. */
    @SuppressWarnings("unchecked")
    public static c_2 of(Continuation<?> c) {
        if (c == null || c instanceof c_2) return (c_2) c;
        return new c_2((Continuation<Object>) c) {
            @Override public Object o(Object result) { return result; }
        };
    }
}
