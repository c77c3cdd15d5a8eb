/*
 * Wraps a throwable raised by a coroutine dispatcher, naming the dispatcher and context in the
 * message and keeping the original throwable as the cause.
 */
package coroutines;

import app.coroutine.CoroutineContext;

public final class DispatcherException extends Exception {
    public final Throwable cause;

    public DispatcherException(Throwable th, CoroutineDispatcher dispatcher, CoroutineContext coroutineContext) {
        super("Coroutine dispatcher " + dispatcher + " threw an exception, context = " + coroutineContext, th);
        this.cause = th;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }
}
