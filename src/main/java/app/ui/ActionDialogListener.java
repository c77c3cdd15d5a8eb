/*
 * Dialog click listener that serves two actions chosen by kind. Kind 0 runs a job against an
 * account-sharing view, and any other kind starts an ad-consent load for an activity. The target
 * and payload are cast according to kind, so callers must pair them correctly or onClick throws
 * ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.ads.AdConsentManager;
import app.task.ResultHandler;
import td.Function0;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;
    public final Object payload;

    public ActionDialogListener(KeyEvent.Callback target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                AccountShareView view = (AccountShareView) target;
                Function0 job = (Function0) payload;
                // The job runs only when the view has valid credentials and no load is in
                // progress, so a click while loading does nothing.
                if (view.hasValidCredentials() && !view.loading) {
                    job.invoke();
                } return;

            default:
                Activity activity = (Activity) target;
                String userId = (String) payload;
                String tag = AdConsentManager.TAG;
                AdConsentManager.loadAdConsent(activity, new ResultHandler(8, userId, activity));
        }
    }
}
