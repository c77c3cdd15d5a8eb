// Stand-in name for kotlinx.coroutines' CoroutineScope (R8 name wg.s_2, build with wg.u_2); extends kotlinx.coroutines.CoroutineScope.
// Real scopes are given this type by yg.d_2.of. R8 merged FlowKt.firstOrNull into the same name (static c).
package wg;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public interface s_2 extends kotlinx.coroutines.CoroutineScope {
    /** FlowKt.firstOrNull(flow) */
    @SuppressWarnings("unchecked")
    static Object c(Flow<?> flow, Continuation<?> cont) {
        return FlowKt.firstOrNull((Flow<Object>) flow, (Continuation<Object>) cont);
    }
}
