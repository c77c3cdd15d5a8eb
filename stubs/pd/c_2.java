// Stand-in name for Kotlin's ContinuationImpl (R8 name pd.c_2); through nd.c_2 it extends
// kotlin.coroutines.jvm.internal.ContinuationImpl, invokeSuspend handing on to o(Object).
package pd;

import kotlin.coroutines.Continuation;

public abstract class c_2 extends nd.c_2 {
    public c_2(Continuation<Object> completion) {
        super(completion);
    }
}
