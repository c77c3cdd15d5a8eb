/*
 * Fetches an image for HtmlImageGetter off the main thread and fills in the placeholder the getter
 * has already returned. doInBackground downloads the URL passed as the first parameter with Apache
 * HttpClient and decodes it. Any exception gives null, including the NullPointerException from
 * setBounds when decoding yields null. onPostExecute sizes the placeholder to the image, attaches
 * the image and invalidates the getter's view so the text redraws.
 */
package app.shared;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DrawableLoader
extends AsyncTask {
    public final HtmlImageGetter getter;
    public final PlaceholderDrawable placeholder;

    public DrawableLoader(HtmlImageGetter htmlImageGetter, PlaceholderDrawable placeholderDrawable) {
        this.getter = htmlImageGetter;
        this.placeholder = placeholderDrawable;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String source = ((String[]) params)[0];
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            InputStream content = client.execute(new HttpGet(source)).getEntity().getContent();
            try {
                Drawable drawable = Drawable.createFromStream(content, "src");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
            finally {
                content.close();
            }
        }
        catch (Exception exception) {
            return null;
        }
        finally {
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        Drawable drawable = (Drawable) result;
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        PlaceholderDrawable placeholderDrawable = this.placeholder;
        placeholderDrawable.setBounds(0, 0, width, height);
        placeholderDrawable.drawable = drawable;
        this.getter.view.invalidate();
    }
}
