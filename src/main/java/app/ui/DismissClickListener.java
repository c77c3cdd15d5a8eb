/*
 * Dialog button listener whose mode picks the reaction. Modes 0 to 3 each dismiss the dialog,
 * differing only in an unused static read. Any other value sets RewardGate.busy to false and does
 * not call dismiss.
 */
package app.ui;

import android.content.DialogInterface;

import app.ads.RewardGate;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.SignupActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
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
                dialog.dismiss();
                return;
            default:
                // This branch resets the shared flag instead of dismissing, which is the reverse
                // of DismissCancelListener, where the reset is mode 3.
                RewardGate.busy = false;
                return;
        }
    }

    public DismissClickListener(int mode) {
        this.mode = mode;
    }
}
