/*
 * TextWatcher that hides its view (visibility 8, GONE) on edits. Mode 0 hides it after each
 * change; any other mode hides it in onTextChanged. The remaining hooks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class VisibilityWatcher implements TextWatcher {

    public final int mode;
    public final TextView view;
    public VisibilityWatcher(TextView textView, int i) {
        this.mode = i;
        this.view = textView;
    }

    /**
     * These private hooks are empty and are not called within this class.
     */
    private final void onEditableUpdate(Editable editable) {
    }


    private final void onTextBefore(int start, int count, int after, CharSequence text) {
    }


    private void onTextChangeHook(int start, int before, int count, CharSequence text) {}


    private void onTextCommitted(int start, int before, int count, CharSequence text) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                // The hide repeats on every edit, so a view shown again stays visible only until
                // the next change.
                view.setVisibility(8);
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        int mode = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            default:
                // Hiding here happens while the text is still changing, before afterTextChanged
                // runs.
                view.setVisibility(8);
                break;
        }
    }
}
