/*
 * Insets listener that keeps a view's bottom padding at bottomInset plus the keyboard height above
 * the system bars. The other padding is left as it is, and the insets are passed on unchanged.
 */
package app.home;

import android.view.View;

import java.util.WeakHashMap;

public final class InsetsPaddingListener implements p0.o_2 {
    public final int bottomInset;

    public InsetsPaddingListener(int i) {
        this.bottomInset = i;
    }

    @Override
    public final p0.z0_2 Q(View view, p0.z0_2 insets) {
        WeakHashMap weakHashMap = p0.i0_2.a;
        p0.z0_2 rootWindowInsets = p0.a0_2.a(view);
        h0.b_2 systemBars;
        int bottom;
        // type 7 is the system bars, type 8 the keyboard
        if (rootWindowInsets != null && (systemBars = rootWindowInsets.a.f(7)) != null) {
            bottom = systemBars.d;
        } else {
            bottom = 0;
        }
        // Example: a keyboard bottom of 900, system bars of 120 and a bottomInset of 16 give a
        // padding of 796; with the keyboard hidden, 0 minus 120 clamps to 0, leaving 16.
        int max = Math.max(insets.a.f(8).d - bottom, 0);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), this.bottomInset + max);
        return insets;
    }
}
