/*
 * Button listener whose kind picks the reaction: kinds 0, 1 and 3 only dismiss the dialog, and
 * every other kind, including 2, clears RewardGate.busy without dismissing. BillingResponseHandler
 * uses kind 1 for its error alert.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

import app.ads.RewardGate;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The static fields read in these branches have no effect; the dismiss is the only
                // action.
                ArrayList list = HomeActivity.serverList;
                dialog.dismiss(); return;

            case 1:
                int plan_id = InAppActivity.defaultPlan;
                dialog.dismiss(); return;

            case 3:
                int PlaneID = SubscriptionActivity.DEFAULT_INDEX;
                dialog.dismiss(); return;

            default:
                RewardGate.busy = false; return;
        }
    }
}
