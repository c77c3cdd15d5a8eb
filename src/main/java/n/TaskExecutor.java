package n;

import java.util.concurrent.Executor;

import app.core.ProxyOverrideController;

/**
 * The app's merged executors, built as TaskExecutor(kind). Kind 2 runs the WebView proxy override's result on the
 * main thread (ProxyOverrideController.mainHandler), where its state is read and written.
 */
public final class TaskExecutor implements Executor {
    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        ProxyOverrideController.mainHandler.post(command);
    }
}
