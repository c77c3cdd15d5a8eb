// Stand-in name for the Job that kotlinx.coroutines' launch returns (R8 name ug.x_2, build with ug.u_2); hands on to the real Job.
package ug;

import kotlinx.coroutines.Job;

public class x_2 extends b1_2 {
    public x_2(Job job) {
        super(job);
    }
}
