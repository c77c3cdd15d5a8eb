/*
 * The delayed retry LocationReportCallback posts after a failed or unavailable app-open location report: it starts the
 * report again for the same server, which counts the next attempt (HomeActivity.reportAppOpen).
 */
package app.callbacks;

import org.galmevex.android.client.ui.HomeActivity;

public final class LocationReportRetry implements Runnable {
    public final HomeActivity activity;
    public final String serverName;
    public final boolean isConnect;

    public LocationReportRetry(HomeActivity activity, String serverName, boolean isConnect) {
        this.activity = activity;
        this.serverName = serverName;
        this.isConnect = isConnect;
    }

    @Override
    public final void run() {
        activity.reportAppOpen(serverName, isConnect);
    }
}
