/*
 * Pinch-zoom handler for ZoomableView. Each scale event updates the view's scale and translation
 * fields in place, then calls applyMatrix so the new values are applied.
 */
package app.account2;

import android.view.ScaleGestureDetector;

import math.MathUtils;

public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomableView target;

    public ZoomGestureListener(ZoomableView zoomableView) {
        this.target = zoomableView;
    }

    // Scales around the gesture focus, limited to between the base scale and six times it.
    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector detector) {
        ZoomableView zoomableView = this.target;
        // With an empty crop rectangle there is nothing to zoom, so the gesture is not consumed.
        if (zoomableView.cropRect.isEmpty()) {
            return false;
        }
        float baseScale = zoomableView.baseScale;
        float clamp = MathUtils.clamp(detector.getScaleFactor() * zoomableView.scale, baseScale, 6 * baseScale);
        // f is the ratio actually applied after clamping. For example, with scale 2, base 1 and
        // factor 4, the target 8 clamps to 6, so f = 3. The translation update keeps the focus
        // point fixed on screen.
        float f = clamp / zoomableView.scale;
        zoomableView.translateX = detector.getFocusX() - (detector.getFocusX() - zoomableView.translateX) * f;
        zoomableView.translateY = detector.getFocusY() - (detector.getFocusY() - zoomableView.translateY) * f;
        zoomableView.scale = clamp;
        zoomableView.applyMatrix();
        return true;
    }
}
