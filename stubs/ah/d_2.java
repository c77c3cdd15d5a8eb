// Stand-in name for kotlinx.coroutines' DefaultIoScheduler holder (R8 name ah.d_2, build with tg.u_2): q = Dispatchers.IO.
package ah;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class d_2 {
    public static final CoroutineDispatcher q = Dispatchers.getIO();
}
