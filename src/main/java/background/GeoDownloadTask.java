package background;

import android.content.Context;

import app.ads.GeoFileManager;

/**
 * The app's merged background tasks, built as GeoDownloadTask(context, kind). Kind 6 is the geo file refresh that
 * GeoFileManager.startBackgroundDownload starts on its own thread; it clears downloadInProgress when done.
 */
public final class GeoDownloadTask implements Runnable {
    public final Context context;
    public final int kind;

    public GeoDownloadTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            GeoFileManager.INSTANCE.downloadGeoFiles(context);
        } finally {
            GeoFileManager.INSTANCE.setDownloadInProgress(false);
        }
    }
}
