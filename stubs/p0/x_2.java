// Stand-in name for ViewCompat's API-20 helper (R8 name p0.x_2); c = requestApplyInsets.
package p0;

import android.view.View;
import androidx.core.view.ViewCompat;

public final class x_2 {
    private x_2() {
    }

    public static void c(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
