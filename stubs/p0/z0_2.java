// Stand-in name for WindowInsetsCompat (R8 name p0.z0_2); hands on to the real one. a.f(type) = getInsets(type).
package p0;

import androidx.core.view.WindowInsetsCompat;

public final class z0_2 {
    public static final class Impl {
        final WindowInsetsCompat insets;

        Impl(WindowInsetsCompat insets) {
            this.insets = insets;
        }

        public final h0.b_2 f(int typeMask) {
            return new h0.b_2(insets.getInsets(typeMask));
        }
    }

    public final WindowInsetsCompat insets;
    public final Impl a;

    public z0_2(WindowInsetsCompat insets) {
        this.insets = insets;
        a = new Impl(insets);
    }
}
