// Stand-in name for the credentials play-services bridge's result receiver (R8 name app.task.j_2, merged, chosen by
// id; 2 = begin-sign-in). Sign-in has no account here, so no result ever comes back to it.
package app.task;

import android.os.Handler;
import android.os.ResultReceiver;

public final class j_2 extends ResultReceiver {
    public final Object controller;
    public final int id;

    public j_2(Object controller, Handler handler, int id) {
        super(handler);
        this.controller = controller;
        this.id = id;
    }
}
