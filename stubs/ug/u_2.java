// Stand-in name for kotlinx.coroutines' BuildersKt/CoroutineScopeKt (R8 name ug.u_2): o = launch$default, b = CoroutineScope(ctx),
// a = CompletableDeferred(). Hands on to kotlinx.coroutines; the body gets its receiver scope under the obfuscated scope types.
package ug;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class u_2 {
    /** launch(scope, context, start = DEFAULT, block); mask bit 1: context left default. */
    public static x_2 o(CoroutineScope scope, CoroutineContext context, Object block, int mask) {
        if ((mask & 1) != 0) context = EmptyCoroutineContext.INSTANCE;
        return new x_2(BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, yg.d_2.block(block)));
    }

    /** CoroutineScope(context) */
    public static zg.d_2 b(CoroutineContext context) {
        return new zg.d_2(CoroutineScopeKt.CoroutineScope(context).getCoroutineContext());
    }

    /** CompletableDeferred() */
    public static m_2 a() {
        return new m_2(CompletableDeferredKt.CompletableDeferred((Job) null));
    }
}
