/*
 * Runs one background step chosen by kind: kind 5 starts the idle chat poll, and every other kind
 * downloads the geo files through the shared GeoFileManager instance.
 */
package app.async;

import android.content.Context;
import android.util.Log;

import app.ads.ChatPollManager;
import app.ads.GeoFileManager;

/**
 * kind selects the step; kinds 0, 1 and 2 form a chain, each posting the next. Kinds 0 to 4 and the
 * ProfileInstallerInitializer constructor wait in BackgroundTask_parked.java.
 */
public final class BackgroundTask implements Runnable {

    public final int kind;
    public final Context context;

    public BackgroundTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 5:
                ChatPollManager.startIdlePoll(this.context);
                return;
            default:
                try {
                    GeoFileManager geoFileManager = GeoFileManager.INSTANCE;
                    geoFileManager.downloadGeoFiles(this.context);
                    return;
                } catch (Exception e) {
                    // Failures are logged and not rethrown, so the thread running this task sees a
                    // normal return.
                    Log.e("GeoFileManager", "Background download error: " + e.getMessage(), e);
                    return;
                } finally {
                    // This runs on success and on failure alike, so the in-progress flag is
                    // cleared after every download attempt.
                    GeoFileManager.INSTANCE.setDownloadInProgress(false);
                }
        }
    }
}
