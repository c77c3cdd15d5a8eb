// Stand-in name for androidx.core Insets (R8 name h0.b_2): a/b/c/d = left/top/right/bottom, e = Insets.NONE.
package h0;

import androidx.core.graphics.Insets;

public final class b_2 {
    public static final b_2 e = new b_2(Insets.NONE);
    public final Insets insets;
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public b_2(Insets insets) {
        this.insets = insets;
        a = insets.left;
        b = insets.top;
        c = insets.right;
        d = insets.bottom;
    }
}
