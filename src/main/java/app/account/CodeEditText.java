/*
 * A text field for code entry that lets a handler react to a delete key pressed while the field is
 * empty. It also wraps the platform input connection in a CodeInputConnection, for input that
 * arrives through the keyboard connection rather than as key events.
 */
package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public final class CodeEditText extends m.s_2 {
    public DispatchAction deleteHandler;

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo info) {
        InputConnection inputConnection = super.onCreateInputConnection(info);
        if (inputConnection == null) {
            return null;
        }
        // A null connection from the superclass is passed through as null; otherwise it is cast to
        // q1.b_2, which this wrapper requires.
        return new CodeInputConnection((q1.b_2) inputConnection, this, 0);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete on an empty field is offered to the handler first.
        if (keyCode == 67) {
            CharSequence text = this.getText();
            if (text == null || text.length() == 0) {
                DispatchAction action = this.deleteHandler;
                // The event is consumed only when the handler returns true; with no handler or a
                // false result, normal key handling runs.
                if (action != null && (Boolean) action.invoke()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public CodeEditText(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }
}
