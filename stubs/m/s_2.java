// Stand-in name for AppCompatEditText (R8 name m.s_2); a real AppCompatEditText whose input connection
// is handed out wrapped as q1.b_2 (InputConnectionWrapper), as the app's subclass expects.
package m;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class s_2 extends androidx.appcompat.widget.AppCompatEditText {
    public s_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return connection == null ? null : new q1.b_2(connection);
    }
}
