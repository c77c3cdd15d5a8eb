// Stand-in name for the Job that kotlinx.coroutines' launch returns (R8 name wg.x_2, build with wg.u_2); hands on to the real Job.
package wg;

import kotlinx.coroutines.Job;

public class x_2 extends b1_2 {
    public x_2(Job job) {
        super(job);
    }
}
