// Stand-in name for kotlinx.coroutines' Dispatchers.Main (R8 name yg.o_2, build with tg.u_2): a = the main dispatcher,
// a.s = Main.immediate. A MainCoroutineDispatcher that hands every dispatch on to the real Dispatchers.Main.
package yg;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class o_2 extends MainCoroutineDispatcher {
    public static final o_2 a = new o_2();

    /** Dispatchers.Main.immediate */
    public final MainCoroutineDispatcher s = Dispatchers.getMain().getImmediate();

    @Override
    public MainCoroutineDispatcher getImmediate() {
        return s;
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return Dispatchers.getMain().isDispatchNeeded(context);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Dispatchers.getMain().dispatch(context, block);
    }

    @Override
    public String toString() {
        return Dispatchers.getMain().toString();
    }
}
