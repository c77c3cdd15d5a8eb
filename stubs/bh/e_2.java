// Stand-in name for kotlinx.coroutines' DefaultScheduler type (R8 name bh.e_2, build with ug.u_2); hands on like ah.e_2.
package bh;

import kotlinx.coroutines.CoroutineDispatcher;

public class e_2 extends ah.e_2 {
    public e_2(CoroutineDispatcher dispatcher) {
        super(dispatcher);
    }
}
