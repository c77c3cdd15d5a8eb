/*
 * Runnable that delivers a loaded bitmap to a weakly held ImageView, but only if the view's tag
 * still equals the url the bitmap was loaded for. The tag check keeps a recycled view that now
 * shows another url from receiving a stale image.
 */
package app.account;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Objects;

/** Sets the bitmap on the view if it still carries the same tag. */
public final class ImageViewBinder implements Runnable {
    public ImageViewBinder(WeakReference<ImageView> viewRef, Bitmap bitmap, String url, int mode) {
        this.mode = mode;
        this.viewRef = viewRef;
        this.bitmap = bitmap;
        this.url = url;
    }

    public final int mode;
    public final WeakReference<ImageView> viewRef;
    public final Bitmap bitmap;
    public final String url;

    @Override
    public void run() {
        // Both branches run the same steps, so mode does not change the outcome; a collected view
        // makes get() return null and the bitmap is dropped.
        switch (mode) {
            case 0: {
                ImageView view = viewRef.get();
                if (view != null) {
                    ImageView image = Objects.equals(view.getTag(), url) ? view : null;
                    if (image != null) image.setImageBitmap(bitmap);
                }
                return;
            }
            default: {
                ImageView view = viewRef.get();
                if (view != null) {
                    ImageView image = Objects.equals(view.getTag(), url) ? view : null;
                    if (image != null) image.setImageBitmap(bitmap);
                }
                return;
            }
        }
    }
}
