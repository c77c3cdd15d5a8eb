// Case 2 of DismissDialogListener whose constructors stand only in parked files (none in the build constructs kind 2; SignupActivity has no DEFAULT_VALUE), moved out unchanged;
// each moves back into DismissDialogListener when its caller joins the build.
package app.ui;

import org.galmevex.android.client.ui.SignupActivity;

final class DismissDialogListener_parked {
            case 2:
                int defaultValue = SignupActivity.DEFAULT_VALUE;
                dialog.dismiss(); return;
}
