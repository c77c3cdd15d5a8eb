// Stand-in name for kotlinx.coroutines' Job (R8 name wg.l_2, build with wg.u_2); hands on to a real kotlinx.coroutines.Job.
package wg;

import kotlinx.coroutines.Job;

public class l_2 {
    public final Job job;

    public l_2(Job job) {
        this.job = job;
    }
}
