// Stand-in name for ContentInfoCompat.BuilderCompatImpl (R8 name p0.e_2): p = clip, q = source; builds the real ContentInfoCompat.
package p0;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ContentInfoCompat;

public class e_2 implements d_2 {
    public ClipData p;
    public int q;
    private Uri linkUri;
    private Bundle extras;

    @Override
    public void j(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentInfoCompat build() {
        return new ContentInfoCompat.Builder(p, q).setLinkUri(linkUri).setExtras(extras).build();
    }
}
