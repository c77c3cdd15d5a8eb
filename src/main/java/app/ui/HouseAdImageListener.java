package app.ui;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.galmevex.android.client.ui.HouseAdMediaView;

/**
 * Image-load callback (Glide RequestListener of HouseAdMediaView.loadAsset). It returns true for a
 * stale request and false after handing a current image on to the view; a failed current load goes
 * to the view's onLoadFailed.
 */
public final class HouseAdImageListener implements RequestListener<Drawable> {
    public final int requestId;
    public final Uri uri;
    public final HouseAdMediaView view;

    public HouseAdImageListener(int requestId, Uri uri, HouseAdMediaView view) {
        this.requestId = requestId;
        this.uri = uri;
        this.view = view;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = resource;
        HouseAdMediaView view = this.view;
        int currentId = view.getLoadToken();
        int requestId = this.requestId;
        // A newer request replaced this one
        if (requestId != currentId) {
            return true;
        }
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setLoopCount(GifDrawable.LOOP_FOREVER);
        }
        // The view marks itself ready (displayed URI, "ready" state) once the image is drawn.
        view.post(view::onMediaReady);
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (requestId == view.getLoadToken()) {
            view.onLoadFailed();
        }
        return false;
    }
}
