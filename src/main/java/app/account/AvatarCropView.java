/*
 * Shows a bitmap under a shaded overlay with a rounded square crop window, and lets the user pan
 * it with one finger and zoom it with a pinch. onSizeChanged sizes the window and the starting
 * scale. onTouchEvent and ScaleListener then change offsetX, offsetY and scale directly and always
 * call updateMatrix, which keeps the image over the window and pushes the result into the image
 * matrix used by the MATRIX scale type. Nothing responds until the window is non-empty.
 */
package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import org.pelletix.android.client.R;

import de.e0_2;
import m.v_2;
import xd.k_2;

public final class AvatarCropView extends v_2 {
    public final Paint borderPaint;
    public final Bitmap bitmap;
    public final RectF cropRect;
    public final Paint shadePaint;
    /**
     * Previous touch point; each single-finger move adds the difference to the offsets.
     */
    public float lastX;
    public float lastY;
    /**
     * Cover scale computed in onSizeChanged; ScaleListener passes it and six times it to e0_2.c.
     */
    public float minScale;
    public float offsetX;
    public float offsetY;
    public final Matrix matrix;
    public final ScaleGestureDetector scaleDetector;
    public float scale;

    public AvatarCropView(Context profileAvatarActivity, Bitmap bitmap) {
        super(profileAvatarActivity);
        this.bitmap = bitmap;
        this.scale = 1.0f;
        this.minScale = 1.0f;
        this.matrix = new Matrix();
        this.cropRect = new RectF();
        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2.0f);
        this.borderPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(Color.argb(155, 0, 0, 0));
        this.shadePaint = paint2;
        this.scaleDetector = new ScaleGestureDetector(profileAvatarActivity, new ScaleListener(this));
        setImageBitmap(bitmap);
        setScaleType(ImageView.ScaleType.MATRIX);
        setBackgroundColor(Color.rgb(30, 30, 30));
        setContentDescription(profileAvatarActivity.getString(R.string.profile_crop_hint));
    }

    public final void updateMatrix() {
        RectF rectF = this.cropRect;
        // Does nothing until the window exists, and also when scale is NaN, infinite or not
        // positive; NaN and infinity both fail the abs <= Float.MAX_VALUE test.
        if (rectF.isEmpty() || !(Math.abs(this.scale) <= Float.MAX_VALUE) || this.scale <= 0.0f) {
            return;
        }
        // Keep the image covering the crop area
        this.offsetX = e0_2.c(this.offsetX, Math.min(rectF.left, rectF.right - (this.bitmap.getWidth() * this.scale)), rectF.left);
        this.offsetY = e0_2.c(this.offsetY, Math.min(rectF.top, rectF.bottom - (this.bitmap.getHeight() * this.scale)), rectF.top);
        float f = this.scale;
        Matrix matrix = this.matrix;
        // Scale is applied before translation, so offsetX and offsetY are the on-screen position
        // of the bitmap's top-left corner.
        matrix.setScale(f, f);
        matrix.postTranslate(this.offsetX, this.offsetY);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        k_2.f(canvas, "canvas");
        super.onDraw(canvas);
        RectF rectF = this.cropRect;
        if (rectF.isEmpty()) {
            return;
        }
        Path path = new Path();
        // EVEN_ODD turns the rounded window into a hole in the full-view rectangle, so the shade
        // covers only what lies outside the crop.
        path.setFillType(Path.FillType.EVEN_ODD);
        Path.Direction direction = Path.Direction.CW;
        path.addRect(0.0f, 0.0f, getWidth(), getHeight(), direction);
        // Corner radii are 20% of the window's width and height, the same values used for the
        // border drawn next.
        path.addRoundRect(rectF, rectF.width() * 0.2f, rectF.height() * 0.2f, direction);
        canvas.drawPath(path, this.shadePaint);
        canvas.drawRoundRect(rectF, rectF.width() * 0.2f, rectF.height() * 0.2f, this.borderPaint);
    }

    /**
     * Fits the image to the crop square again, as onSizeChanged does; ProfileAvatarActivity calls
     * it once the view has its size.
     */
    public final void fitCurrentImage() {
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    /**
     * The crop square drawn at 512 x 512 on white, or null before layout (moved here from
     * AvatarButtonListener's crop button).
     */
    public final Bitmap croppedBitmap() {
        RectF cropRect = this.cropRect;
        if (cropRect.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(-1);
        canvas.scale(512.0f / cropRect.width(), 512.0f / cropRect.height());
        canvas.translate(-cropRect.left, -cropRect.top);
        canvas.drawBitmap(this.bitmap, this.matrix, new Paint(3));
        return output;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: a 1080×1920 view at density 3 gives 1080 − 96 = 984, a window from (48, 468) to
        // (1032, 1452).
        float size = Math.min(width, height) - (32.0f * getResources().getDisplayMetrics().density);
        if (size < 1.0f) {
            size = 1.0f;
        }
        float two = 2;
        float left = (width - size) / two;
        float top = (height - size) / two;
        float right = (width + size) / two;
        float bottom = (height + size) / two;
        RectF rectF = this.cropRect;
        rectF.set(left, top, right, bottom);
        Bitmap bitmap = this.bitmap;
        // The larger ratio makes the bitmap cover the window on both axes: a 2000×1000 bitmap gets
        // max(0.492, 0.984) = 0.984, so it is 1968 wide and 984 tall.
        float max = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        this.minScale = max;
        this.scale = max;
        // Centres the scaled bitmap on the window: 540 − 1968 / 2 = −444 in the example.
        this.offsetX = rectF.centerX() - ((bitmap.getWidth() * this.scale) / two);
        this.offsetY = rectF.centerY() - ((bitmap.getHeight() * this.scale) / two);
        updateMatrix();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        k_2.f(motionEvent, "event");
        // Returns false before layout, so touches are not consumed until the window exists.
        if (this.cropRect.isEmpty()) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops parent views from intercepting, so drags and pinches stay with this view.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The scale detector sees every event before the masked action is handled.
        this.scaleDetector.onTouchEvent(motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked == 6) {
                        // Continue tracking with the pointer that stays down
                        int actionIndex = motionEvent.getActionIndex();
                        // Lifting pointer 0 continues with index 1, and lifting any other pointer
                        // continues with index 0; resetting lastX and lastY prevents a jump on the
                        // next move.
                        int pointerIndex = 1;
                        if (actionIndex != 0) {
                            pointerIndex = 0;
                        }
                        if (pointerIndex >= motionEvent.getPointerCount()) {
                            return true;
                        }
                        this.lastX = motionEvent.getX(pointerIndex);
                        this.lastY = motionEvent.getY(pointerIndex);
                    }
                } else {
                    ScaleGestureDetector scaleGestureDetector = this.scaleDetector;
                    // Panning is skipped during a pinch or with several fingers, but lastX and
                    // lastY are still updated below so the next single-finger move starts from the
                    // current point.
                    if (!scaleGestureDetector.isInProgress() && motionEvent.getPointerCount() == 1) {
                        float x = motionEvent.getX();
                        float previousX = this.lastX;
                        this.offsetX += x - previousX;
                        float y = motionEvent.getY();
                        float previousY = this.lastY;
                        this.offsetY += y - previousY;
                        updateMatrix();
                    }
                    this.lastX = motionEvent.getX();
                    this.lastY = motionEvent.getY();
                }
            } else {
                // The up action is reported as a click through performClick.
                super.performClick();
                return true;
            }
        } else {
            this.lastX = motionEvent.getX();
            this.lastY = motionEvent.getY();
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }
}
