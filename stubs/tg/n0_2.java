// Stand-in name for kotlinx.coroutines' ExecutorCoroutineDispatcherImpl (R8 name tg.n0_2): ExecutorService.asCoroutineDispatcher(),
// handed on to kotlinx.coroutines.ExecutorsKt.from.
package tg;

import java.util.concurrent.ExecutorService;
import kotlinx.coroutines.ExecutorsKt;

public final class n0_2 extends ah.e_2 {
    public n0_2(ExecutorService executor) {
        super(ExecutorsKt.from(executor));
    }
}
