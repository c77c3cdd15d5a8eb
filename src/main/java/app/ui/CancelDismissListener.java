/*
 * Cancel listener whose kind picks the reaction: kind 3 clears RewardGate.busy and leaves the
 * dialog alone, and every other kind, including 0 and 2, only dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

import app.ads.RewardGate;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final int kind;

    public CancelDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ArrayList list = HomeActivity.serverList;
                dialog.dismiss(); return;

            // The static field read here has no effect; the dismiss is the only action.
            case 2:
                int code = SubscriptionActivity.DEFAULT_INDEX;
                dialog.dismiss(); return;

            case 3:
                RewardGate.busy = false; return;

            default:
                dialog.dismiss();
        }
    }
}
