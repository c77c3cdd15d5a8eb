// Stand-in name for Kotlin's SuspendLambda (R8 name md.h_2); extends kotlin.coroutines.jvm.internal.SuspendLambda.
// create hands on to m(Object, kd.c_2); subclasses implement invokeSuspend (the app's own hands it to o(Object)).
package md;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class h_2 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kd.c_2 {
    public h_2(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    public abstract Object o(Object result);

    public kd.c_2 m(Object value, kd.c_2 completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) m(yg.d_2.of(value), kd.c_2.of(completion));
    }
}
