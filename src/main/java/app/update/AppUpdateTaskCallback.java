/*
 * Completes a task from a result bundle after the superclass has handled it. A zero error.code
 * sets a null result. Any other code, including a missing one that defaults to -2, fails the task
 * with a StatusException carrying that code.
 */
package app.update;

import android.os.Bundle;

import ads.client.Logger;

import status.StatusException;

import tasks.TaskSource;

public final class AppUpdateTaskCallback extends LiveDataSource {
    public AppUpdateTaskCallback(Client client, Logger logger, TaskSource taskSource) {
        super(client, logger, taskSource);
    }

    @Override
    public final void onReceiveResult(Bundle bundle) {
        super.onReceiveResult(bundle);
        int errorCode = bundle.getInt("error.code", -2);
        if (errorCode != 0) {
            this.taskSource.setError(new StatusException(bundle.getInt("error.code", -2)));
            return;
        }
        this.taskSource.setResult(null);
    }
}
