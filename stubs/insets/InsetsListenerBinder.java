// Stand-in name for ViewCompat.setOnApplyWindowInsetsListener as the renamed code calls it (insets.InsetsListenerBinder,
// R8 name p0.z_2.l): hands on to the p0.z_2 stand-in, which sets the listener through androidx ViewCompat.
package insets;

import android.view.View;

public final class InsetsListenerBinder {
    private InsetsListenerBinder() {
    }

    public static void setOnApplyWindowInsetsListener(View view, p0.p_2 listener) {
        p0.z_2.l(view, listener);
    }
}
