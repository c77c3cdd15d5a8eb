/*
 * Sets a view's bottom padding to the fixed bottomInset plus the amount by which the d value of
 * the incoming type-8 insets exceeds the d value of the view's current type-7 insets, then returns
 * the incoming insets unchanged.
 */
package app.ui;

import android.view.View;

import java.util.WeakHashMap;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class ReleaseJournalInsetsListener implements p0.o_2 {
    public final int bottomInset;

    public ReleaseJournalInsetsListener(int bottomInset) {
        this.bottomInset = bottomInset;
    }

    @Override
    public final p0.z0_2 u(View view, p0.z0_2 insets) {
        int defaultIndex = ReleaseJournalActivity.defaultIndex;
        ud.j_2.f(view, "view");
        WeakHashMap viewTags = p0.i0_2.a;
        p0.z0_2 currentInsets = p0.a0_2.a(view);
        int zero = 0;
        h0.b_2 systemBar;
        int topInset;
        // If the view has no current insets, or no type-7 entry, the value subtracted is 0.
        if (currentInsets != null && (systemBar = currentInsets.a.f(7)) != null) {
            topInset = systemBar.d;
        } else {
            topInset = 0;
        }
        // Extra bottom padding only for the part of the inset not covered by the system bars
        int navBottom = insets.a.f(8).d - topInset;
        // Example: 300 minus 48 gives 252, so with bottomInset 16 the padding is 268; 0 minus 48
        // is clamped to 0, leaving 16.
        int bottomPadding = navBottom >= 0 ? navBottom : zero;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInset + bottomPadding);
        return insets;
    }
}
