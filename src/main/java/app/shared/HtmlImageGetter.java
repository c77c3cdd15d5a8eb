/*
 * Returns an empty PlaceholderDrawable immediately and starts a DrawableLoader to fill it. view
 * must be set, because the loader invalidates it.
 */
package app.shared;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

public final class HtmlImageGetter
implements Html.ImageGetter {
    public View view;

    @Override
    public final Drawable getDrawable(String source) {
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable();
        new DrawableLoader(this, placeholderDrawable).execute(new String[]{source});
        return placeholderDrawable;
    }
}
