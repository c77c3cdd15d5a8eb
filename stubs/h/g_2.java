// Stand-in name for AppCompat's AlertDialog (R8 name h.g_2); a real androidx.appcompat.app.AlertDialog.
// q.i is the positive button (AlertController.mButtonPositive), filled once the dialog is created.
package h;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

public class g_2 extends androidx.appcompat.app.AlertDialog implements u_2 {
    public static final class Controller {
        public Button i;
    }

    public final Controller q = new Controller();

    public g_2(Context context) {
        super(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q.i = getButton(DialogInterface.BUTTON_POSITIVE);
    }
}
