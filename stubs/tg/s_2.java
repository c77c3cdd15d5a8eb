// Stand-in name for kotlinx.coroutines' CoroutineScope (R8 name tg.s_2, build with tg.u_2); extends kotlinx.coroutines.CoroutineScope.
// Real scopes are given this type by yg.d_2.of.
package tg;

import kotlin.coroutines.CoroutineContext;

public interface s_2 extends kotlinx.coroutines.CoroutineScope {
    /** getCoroutineContext */
    default CoroutineContext n() {
        return getCoroutineContext();
    }
}
