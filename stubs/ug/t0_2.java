// Stand-in name for kotlinx.coroutines' Job (R8 name ug.t0_2, build with ug.u_2); hands on to a real kotlinx.coroutines.Job.
package ug;

import java.util.concurrent.CancellationException;
import kotlinx.coroutines.Job;

public class t0_2 {
    public final Job job;

    public t0_2(Job job) {
        this.job = job;
    }

    /** cancel(cause) */
    public final void a(CancellationException cause) {
        job.cancel(cause);
    }
}
