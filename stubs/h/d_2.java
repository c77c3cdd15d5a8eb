// Stand-in name for AppCompat's AlertController.AlertParams (R8 name h.d_2); the fields the app writes, read by the builder stand-in x5.
package h;

import android.content.DialogInterface;
import android.view.View;

public class d_2 {
    /** custom title view */
    public View e;
    /** message */
    public CharSequence f;
    /** positive button text and listener */
    public CharSequence k;
    public DialogInterface.OnClickListener l;
    /** list items and their click listener */
    public CharSequence[] o;
    public DialogInterface.OnClickListener q;
    /** content view */
    public View r;
}
