// Stand-in name for Kotlin's SuspendLambda (R8 name pd.h_2). Its callers need it to be an nd.c_2 (that build's
// Continuation), so it extends nd.c_2 (a kotlin ContinuationImpl) and adds what
// kotlin.coroutines.jvm.internal.SuspendLambda adds: the arity and the function markers.
// invokeSuspend hands on to o(Object), create to m(Object, nd.c_2).
package pd;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class h_2 extends nd.c_2 implements kotlin.jvm.internal.FunctionBase<Object>, kotlin.coroutines.jvm.internal.SuspendFunction {
    private final int arity;

    public h_2(int arity, Continuation<Object> completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }

    public nd.c_2 m(Object value, nd.c_2 completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) m(value, nd.c_2.of(completion));
    }

    @Override
    public String toString() {
        return getCompletion() == null ? kotlin.jvm.internal.Reflection.renderLambdaToString(this) : super.toString();
    }
}
