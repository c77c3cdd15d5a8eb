// Stand-in name for androidx.core's input-connection wrapper (R8 name q1.b_2); a real InputConnectionWrapper.
package q1;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class b_2 extends InputConnectionWrapper {
    public b_2(InputConnection target) {
        super(target, false);
    }
}
