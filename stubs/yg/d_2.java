// Stand-in name for kotlinx.coroutines' ContextScope (R8 name yg.d_2, build with tg.u_2): a CoroutineScope over a context,
// typed for all three builds' scope names (tg.s_2, ug.s_2, wg.s_2). of() gives a real scope these types, block() hands a
// launch/withContext body the scope under these types; both only adapt, the real library does the work.
package yg;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public class d_2 implements tg.s_2, ug.s_2, wg.s_2 {
    private final CoroutineContext context;

    public d_2(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + context + ')';
    }

    /** A scope of the real library as this type (same context, so same Job and dispatcher). */
    public static Object of(Object scope) {
        if (scope instanceof d_2 || !(scope instanceof CoroutineScope)) return scope;
        return new d_2(((CoroutineScope) scope).getCoroutineContext());
    }

    /** The app's suspend body, called with its receiver scope under the obfuscated scope types. */
    @SuppressWarnings("unchecked")
    public static <T> Function2<CoroutineScope, Continuation<? super T>, Object> block(Object body) {
        Function2<Object, Object, Object> f = (Function2<Object, Object, Object>) body;
        return (scope, cont) -> f.invoke(of(scope), cont);
    }
}
