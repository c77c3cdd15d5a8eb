// Stand-in name for RxJava's Scheduler.Worker (R8 name tc.c_2); holds the real Worker.
package tc;

import io.reactivex.rxjava3.core.Scheduler;

public class c_2 {
    public final Scheduler.Worker worker;

    public c_2(Scheduler.Worker worker) {
        this.worker = worker;
    }
}
