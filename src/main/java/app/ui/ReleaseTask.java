/*
 * Supplies a release() for ReleasableTask that does nothing when called.
 */
package app.ui;

import tasks.ReleasableTask;

public final class ReleaseTask extends ReleasableTask {
    @Override
    public final void release() {
    }
}
