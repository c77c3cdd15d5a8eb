/*
 * Reacts to a HomeActivity dialog being cancelled. Kind 0 and every kind above 1 withdraw location
 * consent. Kind 1 reports the connection as failed with "Back cancelled", the same call
 * BackKeyListener makes for the back key.
 */
package app.ui;

import android.content.DialogInterface;

import org.galmevex.android.client.ui.HomeActivity;

import location.LocationUtils;

public final class CancelHandler implements DialogInterface.OnCancelListener {
    public final HomeActivity activity;
    public final int kind;

    public CancelHandler(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0:
                LocationUtils.setConsent(homeActivity, false);
                return;
            case 1:
                homeActivity.onConnectionFailed("Back cancelled", false);
                return;
            default:
                LocationUtils.setConsent(homeActivity, false);
                return;
        }
    }
}
