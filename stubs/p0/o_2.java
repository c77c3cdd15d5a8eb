// Stand-in name for OnApplyWindowInsetsListener (R8 name p0.o_2); builds name onApplyWindowInsets u or Q,
// the app's listeners implement one of them. It is the real listener too, so ViewCompat takes it as such.
package p0;

import android.view.View;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public interface o_2 extends OnApplyWindowInsetsListener {
    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return u(view, new z0_2(insets)).insets;
    }

    default z0_2 u(View view, z0_2 insets) {
        return Q(view, insets);
    }

    default z0_2 Q(View view, z0_2 insets) {
        return u(view, insets);
    }
}
