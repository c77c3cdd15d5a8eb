/*
 * Handler whose mode picks the exception path. Mode 1 passes the throwable and its context to
 * CoroutineExceptions.handleUncaught and reports it as handled; other modes defer to
 * AbstractHandler.
 */
package coroutines;

import app.coroutine.CoroutineContext;

public class HandlerTask extends AbstractHandler {
    public final int mode;

    public HandlerTask(CoroutineContext coroutineContext, boolean z, int i) {
        super(coroutineContext, z);
        this.mode = i;
    }

    @Override  // coroutines.AbstractHandler
    public boolean handleException(Throwable th) {
        switch (mode) {
            case 1:
                CoroutineExceptions.handleUncaught(th, context);
                return true;
            default:
                return super.handleException(th);
        }
    }
}
