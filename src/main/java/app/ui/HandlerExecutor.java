/*
 * Runs each submitted task by posting it to the home activity's workerThread, so code needing an
 * Executor runs work there.
 */
package app.ui;

import java.util.concurrent.Executor;

import org.galmevex.android.client.ui.HomeActivity;

public final class HandlerExecutor implements Executor {
    public final HomeActivity activity;

    public HandlerExecutor(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Runnable runnable) {
        activity.workerThread.post(runnable);
    }
}
