/*
 * Key handler for dialogs; kind 0 targets a HomeActivity and any other kind targets a
 * BaseDialogFragment.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import org.galmevex.android.client.ui.HomeActivity;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Object target;

    public BackKeyListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean handled = false;
        switch (this.kind) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) this.target;
                // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP. Both the press and the
                // release are consumed, but onConnectionFailed runs only on release, so one back
                // press reports once.
                if (i == 4) {
                    if (keyEvent.getAction() == 1) {
                        homeActivity.onConnectionFailed("Back cancelled", false);
                    }
                    handled = true;
                }
                return handled;
            default:
                BaseDialogFragment baseDialogFragment = (BaseDialogFragment) this.target;
                // Only the release is consumed, and only when shouldCloseOnBack is true. The press
                // and all other keys are left to the dialog.
                return i == 4 && keyEvent.getAction() == 1 && baseDialogFragment.shouldCloseOnBack() ? true : handled;
        }
    }
}
