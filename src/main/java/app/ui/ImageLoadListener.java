/*
 * Handles an image-load result for a HouseAdMediaView. A result whose generation no longer matches
 * the view is ignored; otherwise the view is marked ready and a UI task is posted to it.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import app.tasks.UiTaskRunnable;
import org.galmevex.android.client.ui.HouseAdMediaView;

public final class ImageLoadListener {
    public final int position;
    public final HouseAdMediaView mediaView;

    public ImageLoadListener(int position, HouseAdMediaView mediaView) {
        this.position = position;
        this.mediaView = mediaView;
    }

    public final boolean onImageReady(int dataSource, Object drawable, Object model) {
        Drawable loaded_drawable = (Drawable) drawable;
        ud.j_2.f(model, "model");
        lc.a_2.s(dataSource, "dataSource");

        HouseAdMediaView media_view = this.mediaView;
        int current_pos = media_view.generation;
        int expected_pos = this.position;
        // position holds the view's generation at request time. A mismatch means the view has
        // moved on, so true is returned and nothing changes.
        if (expected_pos != current_pos) {
            return true;
        }
        if (loaded_drawable instanceof g5.b_2) {
            ((g5.b_2) loaded_drawable).u = -1;
        }
        media_view.fallbackUri = media_view.cachedUri;
        media_view.loadState = "ready";

        media_view.post(new UiTaskRunnable(expected_pos, media_view));
        return false;
    }
}
