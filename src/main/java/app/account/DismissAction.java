/*
 * Reacts to a dialog being dismissed, with the action chosen by kind and applied to the target
 * object. Kind 0 runs a QrApprovalSheet's callback when its dismissed flag is still false. Kind 1
 * clears NoticeManager's current dialog and schedules the next notice for the activity. Any other
 * kind records the rating prompt through RateDialog.
 */
package app.account;

import android.app.Activity;
import android.content.DialogInterface;

import app.ads.PromptType;
import app.ads.RateDialog;
import app.notice.NoticeManager;

public final class DismissAction implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                QrApprovalSheet qrApprovalSheet = (QrApprovalSheet) obj;
                // The callback runs only while the sheet's dismissed flag is still false.
                if (!qrApprovalSheet.dismissed) {
                    qrApprovalSheet.callback.c();
                }
                return;
            case 1:
                Activity activity = (Activity) obj;
                NoticeManager noticeManager = NoticeManager.INSTANCE;
                // The finished notice dialog is cleared before scheduleShow is called for the same
                // activity.
                noticeManager.setNoticeDialog(null);
                noticeManager.scheduleShow(activity);
                return;
            default:
                // Any other kind records the rating prompt for the dialog's user; a submitted rating
                // keeps the longer pause submitRating set.
                RateDialog rateDialog = (RateDialog) obj;
                if (!rateDialog.ratingSubmitted) rateDialog.rateClient.d(PromptType.RATING, rateDialog.userId);
                return;
        }
    }
}
