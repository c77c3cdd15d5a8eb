/*
 * Shows the clear button (VISIBLE) only while the share view's search field has focus and holds
 * text, and sets it GONE otherwise, e.g. on losing focus even with text present.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final ImageButton clearButton;
    public final AccountShareView owner;

    public FocusChangeListener(ImageButton imageButton, AccountShareView accountShareView) {
        this.clearButton = imageButton;
        this.owner = accountShareView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ImageButton imageButton = this.clearButton;
        imageButton.setVisibility((hasFocus && this.owner.searchField.length() > 0) ? 0 : 8);
    }
}
