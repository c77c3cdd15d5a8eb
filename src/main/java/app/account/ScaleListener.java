/*
 * Applies pinch gestures to an AvatarCropView, changing its scale and offsets so the point under
 * the fingers stays put, then letting updateMatrix apply them.
 */
package app.account;

import android.view.ScaleGestureDetector;

import de.e0_2;
import xd.k_2;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final AvatarCropView view;

    public ScaleListener(AvatarCropView avatarCropView) {
        this.view = avatarCropView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        k_2.f(detector, "detector");
        AvatarCropView avatarCropView = this.view;
        // The gesture is ignored until onSizeChanged has sized the crop window.
        if (avatarCropView.cropRect.isEmpty()) {
            return false;
        }
        float requested = avatarCropView.scale * detector.getScaleFactor();
        float minScale = avatarCropView.minScale;
        float clamped = e0_2.c(requested, minScale, 6 * minScale);
        // Example: scale 2 with factor 1.5 asks for 3; if e0_2.c returns 3, ratio is 1.5, and a
        // focus at x 100 with offsetX 40 gives 100 - 60 × 1.5 = 10.
        float ratio = clamped / avatarCropView.scale;
        // Keep the focus point fixed while zooming
        avatarCropView.offsetX = detector.getFocusX() - ((detector.getFocusX() - avatarCropView.offsetX) * ratio);
        avatarCropView.offsetY = detector.getFocusY() - ((detector.getFocusY() - avatarCropView.offsetY) * ratio);
        avatarCropView.scale = clamped;
        avatarCropView.updateMatrix();
        return true;
    }
}
