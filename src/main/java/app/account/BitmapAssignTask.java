/*
 * Sets a decoded bitmap on an ImageView, but only if the view still exists and its tag still
 * equals the tag captured when the task was created. Both kinds run the same check and assignment.
 */
package app.account;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class BitmapAssignTask implements Runnable {
    public final Bitmap $bitmap;
    public final String $tag;
    /**
     * Held weakly so that a pending task does not keep a discarded view alive; the null check
     * below handles a view that has been collected.
     */
    public final WeakReference $viewRef;
    public final int kind;

    public BitmapAssignTask(WeakReference weakReference, Bitmap bitmap, String str, int i) {
        this.kind = i;
        this.$viewRef = weakReference;
        this.$bitmap = bitmap;
        this.$tag = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ImageView imageView = (ImageView) this.$viewRef.get();
                if (imageView != null) {
                    // Skip views that were rebound to another image meanwhile
                    if (!Objects.equals(imageView.getTag(), this.$tag)) {
                        imageView = null;
                    }
                    if (imageView != null) {
                        imageView.setImageBitmap(this.$bitmap);
                        return;
                    }
                    return;
                }
                return;
            default:
                ImageView imageView2 = (ImageView) this.$viewRef.get();
                if (imageView2 != null) {
                    if (!Objects.equals(imageView2.getTag(), this.$tag)) {
                        imageView2 = null;
                    }
                    if (imageView2 != null) {
                        imageView2.setImageBitmap(this.$bitmap);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
