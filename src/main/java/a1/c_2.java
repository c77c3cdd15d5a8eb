/*
 * The app's merged Runnable that R8 placed in a library package: a1.c_2(kind, target), kind picks the
 * body. 18: the sign-up reply came back with an error, so the sign-up loading overlay is closed
 * (posted before SignupActivity.showError shows the message).
 */
package a1;

import app.widget.LoadingDialog;
import org.galmevex.android.client.ui.SignupActivity;

public final class c_2 implements Runnable {
    public final int kind;
    public final Object target;

    public c_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18: {
                SignupActivity activity = (SignupActivity) target;
                LoadingDialog dialog = activity.accountStore;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.accountStore = null;
                return;
            }
            default:
                throw new IllegalArgumentException("a1.c_2 kind " + kind);
        }
    }
}
