package app.callbacks;

import android.view.View;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

import p0.z0_2;

import ud.j_2;

/**
 * Shared callback implementation; {@link #kind} selects which behaviour runs for the held {@link #payload}.
 * Built: the window-insets role (u); the other roles wait in CallbackAdapter_parked.java.
 */
public final class CallbackAdapter implements p0.o_2 {
    /**
     * Each method casts this to the type its kind expects, so an adapter built with a mismatched
     * kind and payload fails with a ClassCastException on first use.
     */
    public final int kind;
    public final Object payload;

    public CallbackAdapter(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public z0_2 u(View view, z0_2 windowInsets) {
        View paddedView = (View) this.payload;
        ArrayList arrayList = HomeActivity.serverList;
        j_2.f(view, "<unused var>");
        h0.b_2 bars = windowInsets.a.f(135);
        j_2.e(bars, "getInsets(...)");
        // The insets are returned unchanged, so child views still receive them after this padding
        // is applied.
        paddedView.setPadding(bars.a, bars.b, bars.c, bars.d);
        return windowInsets;
    }
}
