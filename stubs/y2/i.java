// Stand-in name shared by builds (R8 name y2.i): the credentials bridge's callback (B = onError, C = onResult;
// the no-account stand-in never calls them), ContentInfoCompat's API-31 builder (clip, source) and an
// actor counter holder (p).
package y2;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ContentInfoCompat;

public class i implements t0.d_2, p0.d_2 {
    public Object p;
    public Object result;
    public Object error;
    private final ContentInfoCompat.Builder builder;

    public i(ClipData clip, int source) {
        builder = new ContentInfoCompat.Builder(clip, source);
    }

    public final void B(Object error) {
        this.error = error;
    }

    public final void C(Object result) {
        this.result = result;
    }

    @Override
    public void j(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfoCompat build() {
        return builder.build();
    }
}
