// Stand-in name for OnApplyWindowInsetsListener in another build (R8 name p0.p_2); n = onApplyWindowInsets.
package p0;

import android.view.View;

public interface p_2 {
    z0_2 n(View view, z0_2 insets);
}
