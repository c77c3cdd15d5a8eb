/*
 * Input connection handed to the keyboard by BackspaceAwareEditText. Soft keyboards delete through
 * deleteSurroundingText rather than key events; on an empty field that call is turned into a
 * backspace key press so the field's onKeyDown (and its empty-backspace handler) sees it.
 */
package app.account;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

public final class BackspaceInputConnection extends q1.b_2 {
    private final BackspaceAwareEditText field;

    public BackspaceInputConnection(InputConnection target, BackspaceAwareEditText field) {
        super(target);
        this.field = field;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        CharSequence text = field.getText();
        if (beforeLength == 1 && afterLength == 0 && (text == null || text.length() == 0)) {
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
