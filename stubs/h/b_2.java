// Stand-in name for AppCompat's ActionBar (R8 name h.b_2, returned by h.j_2.q()); hands on to the real ActionBar.
// Three builds name the same calls: b0/S/h0(flag) = setDisplayHomeAsUpEnabled,
// c0/T/i0() = setDisplayShowHomeEnabled(true), d0/U/N() = setDisplayShowTitleEnabled(false).
package h;

import androidx.appcompat.app.ActionBar;

public class b_2 {
    public final ActionBar bar;

    public b_2(ActionBar bar) {
        this.bar = bar;
    }

    public final void b0(boolean enabled) { bar.setDisplayHomeAsUpEnabled(enabled); }
    public final void S(boolean enabled) { bar.setDisplayHomeAsUpEnabled(enabled); }
    public final void h0(boolean enabled) { bar.setDisplayHomeAsUpEnabled(enabled); }

    public final void c0() { bar.setDisplayShowHomeEnabled(true); }
    public final void T() { bar.setDisplayShowHomeEnabled(true); }
    public final void i0() { bar.setDisplayShowHomeEnabled(true); }

    public final void d0() { bar.setDisplayShowTitleEnabled(false); }
    public final void U() { bar.setDisplayShowTitleEnabled(false); }
    public final void N() { bar.setDisplayShowTitleEnabled(false); }
}
