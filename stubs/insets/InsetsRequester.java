// Stand-in name for ViewCompat.requestApplyInsets as the renamed code calls it (insets.InsetsRequester): hands on to androidx.
package insets;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class InsetsRequester {
    private InsetsRequester() {
    }

    public static void requestApplyInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
