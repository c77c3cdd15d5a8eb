// Stand-in name for ViewCompat's API-21 helper (R8 name p0.z_2); l = setOnApplyWindowInsetsListener.
package p0;

import android.view.View;
import androidx.core.view.ViewCompat;

public final class z_2 {
    private z_2() {
    }

    public static void l(View view, o_2 listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    public static void l(View view, p_2 listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener == null ? null
                : (v, insets) -> listener.n(v, new z0_2(insets)).insets);
    }
}
