/*
 * Cases 1 (every kind but 0) of LinkSpan whose constructors stand only in parked files (ReleaseJournalActivity),
 * moved out unchanged; each moves back into LinkSpan when its caller joins the build.
 */
package app.ui;

import kotlin.Unit;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

final class LinkSpan_parked {
    void onClick(View view, int i, String str, BaseActivity baseActivity) {
        switch (i) {
            default:
                Intrinsics.checkNotNullParameter(view, "view");
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) baseActivity;
                Object obj;
                try {
                    // Any Throwable from parsing or launching is caught, so this branch does not
                    // throw. The value from ErrorReporter.report takes the place of Unit, and a
                    // failure found in it is wrapped in a new Exception for showError.
                    releaseJournalActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                    obj = Unit.INSTANCE;
                } catch (Throwable th) {
                    obj = kotlin.ResultKt.createFailure(th);
                }
                // Result.exceptionOrNull of the captured outcome
                Throwable failure = hd.j_2.a(obj);
                if (failure != null) {
                    releaseJournalActivity.showError(new Exception(failure));
                    return;
                }
                return;
        }
    }
}
