/*
 * The home screen's watcher thread (kind 1): wakes every 500 ms while the activity lives and, when
 * the activity is not finishing, runs the connection status update (HomeUpdateTask 8: the status
 * views, TimerService's start once connected) and refreshes the connection timer on the UI thread.
 * Interrupting the thread, or the activity being destroyed, ends it.
 */
package i6;

import app.ui.HomeUpdateTask;
import org.galmevex.android.client.ui.HomeActivity;

public final class BackgroundThread extends Thread {
    public final int kind;
    public final HomeActivity activity;

    public BackgroundThread(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            while (!isInterrupted() && !activity.isDestroyed()) {
                Thread.sleep(500);
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new HomeUpdateTask(activity, 8));
                    activity.runOnUiThread(activity::updateConnectionTimer);
                }
            }
        } catch (InterruptedException e) {
            // interrupted: the watcher ends
        }
    }
}
