// Stand-in name for kotlinx.coroutines' JobSupport (R8 name ug.b1_2, build with ug.u_2): a kotlinx.coroutines.Job handing on to the real Job (see tg.b1_2).
package ug;

import kotlinx.coroutines.Job;

public class b1_2 extends t0_2 {
    public b1_2(Job job) {
        super(job);
    }
}
