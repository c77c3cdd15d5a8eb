// Stand-in name for kotlinx.coroutines' BuildersKt/CoroutineScopeKt (R8 name tg.u_2): n = launch$default, a = CoroutineScope(ctx),
// v = withContext. Hands on to kotlinx.coroutines; the body gets its receiver scope under the obfuscated scope types (yg.d_2.block).
package tg;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final class u_2 {
    /** launch(scope, context, start = DEFAULT, block); mask bit 1: context left default. */
    public static x_2 n(CoroutineScope scope, CoroutineContext context, Object block, int mask) {
        if ((mask & 1) != 0) context = EmptyCoroutineContext.INSTANCE;
        return new x_2(BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, yg.d_2.block(block)));
    }

    /** CoroutineScope(context) */
    public static yg.d_2 a(CoroutineContext context) {
        return new yg.d_2(CoroutineScopeKt.CoroutineScope(context).getCoroutineContext());
    }

    /** withContext(context, block) */
    @SuppressWarnings("unchecked")
    public static Object v(CoroutineContext context, Object block, Object continuation) {
        return BuildersKt.withContext(context, yg.d_2.block(block), (Continuation<Object>) continuation);
    }
}
