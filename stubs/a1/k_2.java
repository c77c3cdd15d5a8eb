// Stand-in name for the credentials bridge's begin-sign-in controller (R8 name a1.k_2): d = its context,
// h = its result receiver, c() = its callback. The bridge is a stand-in with no account.
package a1;

import android.content.Context;

public class k_2 extends z0.a_2 {
    public Context d;
    public Object h;
    public t0.d_2 callback;

    public final t0.d_2 c() {
        return callback;
    }
}
