/*
 * Handles the keyboard action on the code fields. With the submit button enabled it clicks the
 * button; otherwise it moves focus to the first empty field.
 */
package app.account;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final Button button;
    public final ArrayList fields;

    public EditorActionHandler(final Button btn, final ArrayList fields) {
        this.button = btn;
        this.fields = fields;
    }

    @Override
    public final boolean onEditorAction(final TextView view, final int n, final KeyEvent keyEvent) {
        if (this.button.isEnabled()) {
            this.button.performClick();
            return true;
        }
        // Move focus to the first empty code field
        final Iterator<Object> iterator = this.fields.iterator();
        Object o;
        while (true) {
            if (!iterator.hasNext()) {
                o = null;
                break;
            }
            o = iterator.next();
            final CharSequence text = ((BackspaceAwareEditText)o).getText();
            if (text == null || text.length() == 0) {
                break;
            }
        }
        final BackspaceAwareEditText field = (BackspaceAwareEditText)o;
        if (field != null) {
            field.requestFocus();
        }
        // Returns true on both paths, so the keyboard action is always consumed.
        return true;
    }
}
