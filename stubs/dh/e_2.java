// Stand-in name for kotlinx.coroutines' DefaultScheduler type (R8 name dh.e_2, build with wg.u_2); hands on like ah.e_2.
package dh;

import kotlinx.coroutines.CoroutineDispatcher;

public class e_2 extends ah.e_2 {
    public e_2(CoroutineDispatcher dispatcher) {
        super(dispatcher);
    }
}
