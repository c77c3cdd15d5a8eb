/*
 * Draws nothing until DrawableLoader sets `drawable`, then passes each draw to it, so HTML text
 * can show an image that arrives later.
 */
package app.shared;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class PlaceholderDrawable
extends BitmapDrawable {
    public Drawable drawable;

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
