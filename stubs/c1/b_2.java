// Stand-in name for the credentials bridge's sign-in controller (R8 name c1.b_2): h = its result receiver,
// d() = its callback, e() = its executor. The bridge is a stand-in with no account.
package c1;

import java.util.concurrent.Executor;

public class b_2 extends z0.a_2 {
    public Object h;
    public t0.d_2 callback;
    public Executor executor;

    public final t0.d_2 d() {
        return callback;
    }

    public final Executor e() {
        return executor;
    }
}
