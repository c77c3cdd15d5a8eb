/*
 * Cancel listener for several dialogs. Modes 0 to 2 and any mode above 3 dismiss the dialog, and
 * mode 3 only sets RewardGate.busy to false. The numbering differs from DismissClickListener,
 * where resetting the flag is the default branch rather than mode 3.
 */
package app.ui;

import android.content.DialogInterface;

import app.ads.RewardGate;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.SignupActivity;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {

    public final int mode;

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = HomeActivity.serverList;
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                // This is the only branch that does not call dismiss; it leaves the dialog alone
                // and just clears the flag.
                RewardGate.busy = false;
                return;
            default:
                dialog.dismiss();
                return;
        }
    }

    public DismissCancelListener(int mode) {
        this.mode = mode;
    }
}
