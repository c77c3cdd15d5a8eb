// Stand-in name for kotlinx.coroutines' DefaultIoScheduler holder (R8 name dh.d_2, build with wg.u_2): q = Dispatchers.IO.
package dh;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class d_2 {
    public static final CoroutineDispatcher q = Dispatchers.getIO();
}
