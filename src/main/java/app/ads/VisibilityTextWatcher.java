package app.ads;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

// Hides the view once the text changes: kind 0 after the change, any other kind during it
public final class VisibilityTextWatcher implements TextWatcher {
    public final int kind;
    public final TextView view;

    public VisibilityTextWatcher(int i, TextView textView) {
        this.kind = i;
        this.view = textView;
    }

    private final void handleBeforeChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleAfterChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleEditable(Editable editable) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                this.view.setVisibility(8);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                break;
            default:
                this.view.setVisibility(8);
                break;
        }
    }
}
