/*
 * Clears HomeActivity.isLoading (set while the location reprompt is open) whenever the attached dialog is dismissed. Both kinds do the
 * same thing, so the kind value never changes the outcome, and dismissal by any route resets the
 * flag.
 */
package app.ui;

import android.content.DialogInterface;

import org.galmevex.android.client.ui.HomeActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final HomeActivity activity;
    public final int kind;

    public DismissHandler(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                this.activity.isLoading = false;
                return;
            default:
                this.activity.isLoading = false;
                return;
        }
    }
}
