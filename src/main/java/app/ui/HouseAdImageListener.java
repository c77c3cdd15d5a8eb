package app.ui;

import android.graphics.drawable.Drawable;

import app.view.ImageReadyRunnable;

import org.galmevex.android.client.ui.HouseAdMediaView;

/**
 * Image-load callback. It returns true for a stale request and false after handing a current image
 * on to the view.
 */
public final class HouseAdImageListener {
    public final int requestId;
    public final HouseAdMediaView view;

    public HouseAdImageListener(int requestId, HouseAdMediaView view) {
        this.requestId = requestId;
        this.view = view;
    }

    public final boolean onImageLoaded(int dataSource, Object resource, Object model) {
        Drawable drawable = (Drawable) resource;
        HouseAdMediaView view = this.view;
        int currentId = view.requestId;
        int requestId = this.requestId;
        // A newer request replaced this one
        if (requestId != currentId) {
            return true;
        }
        if (drawable instanceof g5.b_2) {
            ((g5.b_2) drawable).u = -1;
        }
        // The retry URI and ready status are set before posting, so the posted runnable sees both.
        view.retryUri = view.imageUri;
        view.status = "ready";
        view.post(new ImageReadyRunnable(requestId, view));
        return false;
    }
}
