// Stand-in name for Kotlin's Continuation (R8 name kd.c_2, build A); extends kotlin.coroutines.Continuation.
package kd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public interface c_2 extends Continuation<Object> {

    /** Gives a continuation of the real library this type, handing every call on to it. */
    static c_2 of(Continuation<?> c) {
        if (c == null || c instanceof c_2) return (c_2) c;
        @SuppressWarnings("unchecked") Continuation<Object> d = (Continuation<Object>) c;
        return new c_2() {
            @Override public CoroutineContext getContext() { return d.getContext(); }
            @Override public void resumeWith(Object result) { d.resumeWith(result); }
        };
    }
}
