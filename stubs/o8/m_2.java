// Stand-in for Play services Tasks' main-thread executor (R8 name o8.m_2).
package o8;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public class m_2 implements Executor {
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
