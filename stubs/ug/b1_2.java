// Stand-in name for kotlinx.coroutines' JobSupport (R8 name ug.b1_2, build with ug.u_2); hands on to a real kotlinx.coroutines.Job.
package ug;

import kotlinx.coroutines.Job;

public class b1_2 extends t0_2 {
    public b1_2(Job job) {
        super(job);
    }
}
