// Stand-in name for kotlinx.coroutines' Job/JobSupport (R8 name tg.b1_2, build with tg.u_2); hands on to a real kotlinx.coroutines.Job.
package tg;

import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public class b1_2 {
    public final Job job;

    public b1_2(Job job) {
        this.job = job;
    }

    /** cancel(cause) */
    public final void a(CancellationException cause) {
        job.cancel(cause);
    }

    /** isActive */
    public final boolean b() {
        return job.isActive();
    }

    /** invokeOnCompletion(handler) */
    @SuppressWarnings("unchecked")
    public final Object o(Object handler) {
        return job.invokeOnCompletion((Function1<? super Throwable, Unit>) handler);
    }
}
