// Stand-in for Play Core's service-connection manager (R8 name da.j_2): f = lock, e = pending tasks,
// k = connection count, b = logger, a() = handler that runs the requests.
package da;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class j_2 {
    public final Object f = new Object();
    public final ArrayList e = new ArrayList();
    public final AtomicInteger k = new AtomicInteger();
    public final e_2 b = new e_2("ReviewService");
    final Handler handler = new Handler(Looper.getMainLooper());

    public Handler a() {
        return handler;
    }
}
