/*
 * GeoFileManager's ready callback for the home screen. Kind 1: the geo files have just become
 * available (bundled install or background download, on any thread), so the routing switch is
 * refreshed on the UI thread through HomeUpdateTask(4).
 */
package app.ui;

import app.ads.GeoFileManager;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeGeoCallback implements GeoFileManager.ReadyListener {
    public final HomeActivity activity;
    public final int kind;

    public HomeGeoCallback(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onReady() {
        if (kind == 1) {
            activity.runOnUiThread(new HomeUpdateTask(activity, 4));
        }
    }
}
