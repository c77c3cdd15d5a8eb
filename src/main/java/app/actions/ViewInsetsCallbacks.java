/*
 * Window-insets listeners chosen by kind. Kind 17: set on the home drawer's navigation view; the
 * server list inside it keeps its bottom padding equal to the system-bar inset, so the last row
 * is not hidden behind the navigation bar. The insets are passed on unchanged.
 */
package app.actions;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class ViewInsetsCallbacks implements OnApplyWindowInsetsListener {
    public final int kind;
    public final View target;

    public ViewInsetsCallbacks(int kind, View target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (kind == 17 && target != null) {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), bottom);
        }
        return insets;
    }
}
