// Stand-in name for kotlinx.coroutines' ContextScope (R8 name zg.d_2, build with ug.u_2); same as yg.d_2.
package zg;

import kotlin.coroutines.CoroutineContext;

public class d_2 extends yg.d_2 {
    public d_2(CoroutineContext context) {
        super(context);
    }
}
