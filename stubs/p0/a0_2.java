// Stand-in name for ViewCompat's API-23 helper (R8 name p0.a0_2); a = getRootWindowInsets.
package p0;

import android.view.View;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class a0_2 {
    private a0_2() {
    }

    public static z0_2 a(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets == null ? null : new z0_2(insets);
    }
}
