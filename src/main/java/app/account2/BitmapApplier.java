/*
 * Delivers a finished bitmap to an ImageView, holding the view only weakly so that a queued task
 * does not keep it alive. Both kind branches run the same code, so kind only tells instances apart
 * and does not change behaviour.
 */
package app.account2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class BitmapApplier implements Runnable {
    public final int kind;
    /**
     * If the view has been collected by the time this runs, the reference is empty and nothing
     * happens.
     */
    public final WeakReference viewRef;
    public final Bitmap bitmap;
    /**
     * The tag is captured when the load starts. If the view was reused and given a different tag
     * in the meantime, the comparison fails, so a late bitmap does not overwrite the newer image.
     */
    public final String tag;

    public BitmapApplier(WeakReference weakReference, Bitmap bitmap, String str, int i) {
        this.kind = i;
        this.viewRef = weakReference;
        this.bitmap = bitmap;
        this.tag = str;
    }

    // Sets the bitmap only if the view still carries the tag it was loaded for
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ImageView view = (ImageView) this.viewRef.get();
                if (view != null) {
                    if (!ud.j_2.a(view.getTag(), this.tag)) {
                        view = null;
                    }
                    if (view != null) {
                        view.setImageBitmap(this.bitmap);
                    }
                }
                return;
            }
            default: {
                ImageView view = (ImageView) this.viewRef.get();
                if (view != null) {
                    if (!ud.j_2.a(view.getTag(), this.tag)) {
                        view = null;
                    }
                    if (view != null) {
                        view.setImageBitmap(this.bitmap);
                    }
                }
                return;
            }
        }
    }
}
