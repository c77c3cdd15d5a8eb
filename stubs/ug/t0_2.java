// Stand-in name for kotlinx.coroutines' Job (R8 name ug.t0_2, build with ug.u_2): a kotlinx.coroutines.Job handing on to the
// real Job it holds (see tg.b1_2); a = cancel.
package ug;

import kotlinx.coroutines.Job;

public class t0_2 extends tg.b1_2 {
    public t0_2(Job job) {
        super(job);
    }
}
