// Case 1 of CancelDismissListener whose constructors stand only in parked files (none in the build constructs kind 1; SignupActivity has no DEFAULT_VALUE), moved out unchanged;
// each moves back into CancelDismissListener when its caller joins the build.
package app.ui;

import org.galmevex.android.client.ui.SignupActivity;

final class CancelDismissListener_parked {
            case 1:
                int activityCode = SignupActivity.DEFAULT_VALUE;
                dialog.dismiss(); return;
}
