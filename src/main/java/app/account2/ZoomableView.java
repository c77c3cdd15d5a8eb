/*
 * Shows a bitmap through an image matrix built from one uniform scale and a translation. A dimmed
 * overlay leaves a rounded square crop window clear. onSizeChanged sizes that window to the view
 * and scales the image to cover it; touch events feed the pinch detector and one-finger drags.
 * Every change passes through applyMatrix, which clamps the translation and then redraws.
 */
package app.account2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import org.galmevex.android.client.auth.ProfileAvatarActivity;
import org.pelletix.android.client.R;
import util.MathUtils;
import widget.BaseImageView;

/**
 * Zoom and drag image view with a rounded-square crop overlay in the center.
 */
public final class ZoomableView extends BaseImageView {

    public final Bitmap bitmap;
    public final Matrix matrix;
    public final RectF cropRect;
    public final Paint overlayPaint;
    public final Paint borderPaint;
    public final ScaleGestureDetector scaleDetector;
    public float lastTouchX, lastTouchY;
    public float translateX, translateY;
    public float scale;
    public float baseScale;

    public ZoomableView(ProfileAvatarActivity activity, Bitmap bitmap) {
        super(activity);
        this.bitmap = bitmap;
        scale = 1;
        baseScale = 1;
        matrix = new Matrix();
        cropRect = new RectF();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(Color.argb(155, 0, 0, 0));

        scaleDetector = new ScaleGestureDetector(activity, new CropScaleListener(this));

        setImageBitmap(bitmap);
        setScaleType(ImageView.ScaleType.MATRIX);
        setBackgroundColor(Color.rgb(30, 30, 30));
        setContentDescription(activity.getString(R.string.profile_crop_hint));
    }

    /**
     * Returns early until a crop rect exists, and while scale is NaN, infinite or not positive.
     * Translation is clamped to [min(left, right − scaledWidth), left]. With crop left 16, right
     * 336 and a 400px-wide image at scale 1, translateX stays within −64..16, so neither image
     * edge enters the crop. An image narrower than the crop is pinned to its left edge, and the
     * same rule applies vertically.
     */
    public final void applyMatrix() {
        if (cropRect.isEmpty() || !(Math.abs(scale) <= Float.MAX_VALUE) || scale <= 0) return;

        // Clamp translation so the image doesn't leave the crop area
        var minTx = Math.min(cropRect.left, cropRect.right - bitmap.getWidth() * scale);
        var maxTx = cropRect.left;
        translateX = MathUtils.clamp(translateX, minTx, maxTx);

        var minTy = Math.min(cropRect.top, cropRect.bottom - bitmap.getHeight() * scale);
        var maxTy = cropRect.top;
        translateY = MathUtils.clamp(translateY, minTy, maxTy);

        // Scaling comes before translation, so the translation is in view pixels, not bitmap
        // pixels.
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) return;
        // With EVEN_ODD filling, the rounded square inside the full-view rectangle becomes a hole,
        // so only the area outside the crop is dimmed; the corner radii are 20% of the crop side.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(cropRect, cropRect.width() * 0.2f, cropRect.height() * 0.2f, Path.Direction.CW);
        canvas.drawPath(path, overlayPaint);
        canvas.drawRoundRect(cropRect, cropRect.width() * 0.2f, cropRect.height() * 0.2f, borderPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        // The crop is a centred square with side equal to the shorter view side minus 32dp, at
        // least 1px. A 400x800 view at density 2 gives 336px and a crop at (32, 232, 368, 568). A
        // 1000x500 bitmap then gets the larger ratio, max(0.336, 0.672) = 0.672, becoming 672x336
        // so it covers the square. It is centred at translate (−136, 232).
        var cropSize = Math.min(w, h) - 32 * getResources().getDisplayMetrics().density;
        if (cropSize < 1) cropSize = 1;
        cropRect.set((w - cropSize) / 2, (h - cropSize) / 2,
                (w + cropSize) / 2, (h + cropSize) / 2);
        baseScale = Math.max(cropSize / bitmap.getWidth(), cropSize / bitmap.getHeight());
        scale = baseScale;
        translateX = cropRect.centerX() - bitmap.getWidth() * scale / 2;
        translateY = cropRect.centerY() - bitmap.getHeight() * scale / 2;
        applyMatrix();
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (cropRect.isEmpty()) return false;

        var parent = getParent();
        // Stops the parent from intercepting the rest of a gesture that starts here.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        // The detector sees every event first, so a pinch is recognised before the pan logic below
        // checks isInProgress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
            case MotionEvent.ACTION_POINTER_UP -> {
                // When one finger lifts, the reference point moves to a remaining pointer (index 1
                // if pointer 0 lifted, else 0), so the next move does not jump.
                var idx = event.getActionIndex() == 0 ? 1 : 0;
                if (idx < event.getPointerCount()) {
                    lastTouchX = event.getX(idx);
                    lastTouchY = event.getY(idx);
                }
            }
            case MotionEvent.ACTION_MOVE -> {
                // Panning happens only with one finger and no pinch in progress; the last position
                // is still updated during pinches, so a pan that follows starts from the current
                // finger.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    translateX += event.getX() - lastTouchX;
                    translateY += event.getY() - lastTouchY;
                    applyMatrix();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
            }
            // The end of each gesture is reported as a click through the base class.
            case MotionEvent.ACTION_UP -> super.performClick();
        }
        return true;
    }
}
