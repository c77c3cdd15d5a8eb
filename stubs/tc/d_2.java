// Stand-in name for RxJava's Scheduler (R8 name tc.d_2); holds a real Scheduler. a() = createWorker.
package tc;

import io.reactivex.rxjava3.core.Scheduler;

public class d_2 {
    public final Scheduler scheduler;

    public d_2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public final c_2 a() {
        return new c_2(scheduler.createWorker());
    }
}
