/*
 * Dialog button handler whose target and argument are cast by kind. Kind 0 takes a LanEngine with
 * QueryParams, kind 1 an AccountShareView with a Function0, and any other kind an Activity with a
 * URL string. target is typed KeyEvent.Callback, and each kind casts it to its own type.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final Object arg;
    public final KeyEvent.Callback target;
    public final int kind;

    public DialogClickListener2(KeyEvent.Callback callback, Object obj, int i) {
        this.kind = i;
        this.target = callback;
        this.arg = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 1:
                AccountShareView.runIfCanAct((AccountShareView) this.target, (ud.a_2) this.arg);
                return;
            default:
                // Kind 0 and the other kinds stand in DialogClickListener2_parked.java.
                return;
        }
    }
}
