/*
 * Wraps Handler.createAsync, whose messages bypass synchronization barriers, for a looper.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncHandlerFactory {
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
