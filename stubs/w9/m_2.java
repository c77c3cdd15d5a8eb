// Stand-in for Play Core's service connection (R8 name w9.m_2): a() = its handler.
package w9;

import android.os.Handler;
import android.os.Looper;

public class m_2 {
    final Handler handler = new Handler(Looper.getMainLooper());

    public Handler a() {
        return handler;
    }
}
