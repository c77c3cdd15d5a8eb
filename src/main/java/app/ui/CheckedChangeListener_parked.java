/*
 * Case 1 of CheckedChangeListener whose constructor stands only in parked files (app/ui/JournalClickListener,
 * for ReleaseJournalActivity), moved out unchanged; it moves back into CheckedChangeListener when its caller
 * joins the build.
 */
package app.ui;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

final class CheckedChangeListener_parked {
    void onCheckedChanged(BaseActivity baseActivity, int i) {
        switch (i) {
            default:
                ReleaseJournalActivity activity = (ReleaseJournalActivity) baseActivity;
                activity.updateSendState();
                return;
        }
    }
}
