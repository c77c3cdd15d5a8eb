/*
 * Runnable that calls one of two static HouseAdMediaView hooks for the given view: mode 0 runs
 * onRetryDue, and any other mode runs onLoadTimeout.
 */
package app.ui;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class HouseAdRunnable implements Runnable {
    /**
     * Fixed at construction, and only 0 is told apart from other values.
     */
    public final int mode;

    public final HouseAdMediaView view;

    public HouseAdRunnable(int mode, HouseAdMediaView houseAdMediaView) {
        this.mode = mode;
        this.view = houseAdMediaView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                HouseAdMediaView.onRetryDue(this.view);
                return;
            default:
                HouseAdMediaView.onLoadTimeout(this.view);
                return;
        }
    }
}
