// Stand-in name for kotlinx.coroutines' JobSupport (R8 name wg.b1_2, build with wg.u_2); hands on to a real kotlinx.coroutines.Job.
package wg;

import java.util.concurrent.CancellationException;
import kotlinx.coroutines.Job;

public class b1_2 extends l_2 {
    public b1_2(Job job) {
        super(job);
    }

    /** cancel(cause) */
    public final void a(CancellationException cause) {
        job.cancel(cause);
    }

    /** isActive */
    public final boolean b() {
        return job.isActive();
    }
}
