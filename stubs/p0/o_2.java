// Stand-in name for OnApplyWindowInsetsListener (R8 name p0.o_2); builds name onApplyWindowInsets u or Q,
// the app's listeners implement one of them.
package p0;

import android.view.View;

public interface o_2 {
    default z0_2 u(View view, z0_2 insets) {
        return Q(view, insets);
    }

    default z0_2 Q(View view, z0_2 insets) {
        return u(view, insets);
    }
}
