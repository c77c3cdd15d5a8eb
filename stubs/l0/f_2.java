// Stand-in name for androidx.core's HandlerExecutor (R8 name l0.f_2, merged with an id); runs commands on the handler.
package l0;

import android.os.Handler;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class f_2 implements Executor {
    private final Handler handler;

    public f_2(Handler handler, int id) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
