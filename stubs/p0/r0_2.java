// Stand-in name for WindowInsetsCompat.BuilderImpl (R8 name p0.r0_2); hands on to the real Builder.
// c = setInsets(type, insets), b = build. o0_2/p0_2/q0_2 are its per-API subclasses.
package p0;

import androidx.core.view.WindowInsetsCompat;

public class r0_2 {
    private final WindowInsetsCompat.Builder builder;

    public r0_2(z0_2 insets) {
        builder = new WindowInsetsCompat.Builder(insets.insets);
    }

    public final void c(int typeMask, h0.b_2 insets) {
        builder.setInsets(typeMask, insets.insets);
    }

    public final z0_2 b() {
        return new z0_2(builder.build());
    }
}
