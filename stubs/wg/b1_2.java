// Stand-in name for kotlinx.coroutines' JobSupport (R8 name wg.b1_2, build with wg.u_2): a kotlinx.coroutines.Job handing on
// to the real Job it holds (see tg.b1_2); a = cancel, b = isActive.
package wg;

import kotlinx.coroutines.Job;

public class b1_2 extends l_2 {
    public b1_2(Job job) {
        super(job);
    }
}
