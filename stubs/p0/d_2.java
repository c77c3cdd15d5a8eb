// Stand-in name for ContentInfoCompat.BuilderCompat (R8 name p0.d_2); j = setLinkUri.
package p0;

import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ContentInfoCompat;

public interface d_2 {
    void j(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}
