/*
 * Dialog dismiss listener with three variants chosen by the int passed in. Each variant casts the
 * stored target to a different type: a DialogHolder, an Activity, or a RateDialog.
 */
package app.account2;

import android.app.Activity;
import android.content.DialogInterface;

import app.core.FeedbackType;
import app.core.RateDialog;
import lifecycle.AppLifecycle;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int variant;
    public final Object target;

    public DismissHandler(int i, Object obj) {
        this.variant = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.variant;
        Object obj = this.target;
        switch (i) {
            case 0:
                DialogHolder holder = (DialogHolder) obj;
                // Runs the holder's listener only when dismissed is false, so a dismissal already
                // flagged on the holder does not trigger it.
                if (!holder.dismissed) {
                    holder.listener.invoke();
                    return;
                }
                return;
            case 1:
                Activity activity = (Activity) obj;
                AppLifecycle appLifecycle = AppLifecycle.INSTANCE;
                // Clears the tracked current activity before notifying AppLifecycle of the
                // dismissal.
                AppLifecycle.currentActivity = null;
                AppLifecycle.onDismissed(activity);
                return;
            default:
                RateDialog rateDialog = (RateDialog) obj;
                // Closing the rating dialog by any path records a RATING feedback entry for the
                // dialog's user.
                rateDialog.rateRepository.record(FeedbackType.RATING, rateDialog.userId);
                return;
        }
    }
}
