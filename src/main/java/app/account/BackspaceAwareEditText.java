/*
 * Lets an edit text intercept a backspace pressed while it holds no text, by asking the public
 * emptyBackspaceHandler first. It also wraps the input connection the keyboard gets in a
 * BackspaceInputConnection.
 */
package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public final class BackspaceAwareEditText extends m.s_2 {
    /**
     * Set by the owner. While null, backspace on an empty field goes to normal key handling. A
     * true result marks the key as consumed.
     */
    public OtpInputAction emptyBackspaceHandler;

    public BackspaceAwareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo info) {
        InputConnection base = super.onCreateInputConnection(info);
        // With no base connection the view takes no text input, so there is nothing to wrap.
        if (base == null) return null;
        return new BackspaceInputConnection(base, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Backspace on an empty field is offered to the handler first
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            CharSequence text = this.getText();
            if (text == null || text.length() == 0) {
                OtpInputAction handler = this.emptyBackspaceHandler;
                // The result is unboxed, so the handler must return a non-null Boolean.
                if (handler != null && (Boolean) handler.invoke())
                    return true;
            }
        }
        // Reached for other keys, for a non-empty field, and when the handler is absent or returns
        // false.
        return super.onKeyDown(keyCode, event);
    }
}
