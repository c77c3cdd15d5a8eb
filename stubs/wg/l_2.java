// Stand-in name for kotlinx.coroutines' Job (R8 name wg.l_2, build with wg.u_2): a kotlinx.coroutines.Job handing on to the
// real Job it holds (see tg.b1_2).
package wg;

import kotlinx.coroutines.Job;

public class l_2 extends tg.b1_2 {
    public l_2(Job job) {
        super(job);
    }
}
