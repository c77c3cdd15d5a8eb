package app.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.CancellationSignal;
import android.util.Log;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import app.actions.ActionTask;
import app.widget.LoadingDialog;
import credentials.BillingAndLocationTask;
import net.jalvovia.NetworkGuard;

import org.galmevex.android.client.ui.SignupActivity;

// Performs one of several small deferred actions on its target; kind selects the action.
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Nothing is checked here; run() casts target to the type its kind expects, so a mismatched
     * pair throws ClassCastException only when the action runs.
     */
    public ActionRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8:
                NetworkGuard networkGuard = (NetworkGuard) this.target;
                // The offline flag is set before the connection is taken. getAndSet(null) hands
                // the connection to one caller only, so it is disconnected at most once.
                networkGuard.offline.set(true);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) networkGuard.lastError.getAndSet(null);
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
                break;
            case 18:
                LoadingDialog loadingDialogHolder = ((SignupActivity) this.target).accountStore;
                if (loadingDialogHolder != null) {
                    loadingDialogHolder.dismiss();
                }
                break;
            case 21:
                ((HttpURLConnection) this.target).disconnect();
                break;
            case 22:
                ((ActionTask) this.target).c();
                break;
            case 24:
                Dialog dialog = (AlertDialog) this.target;
                try {
                    // Dismiss is tried only while showing. An exception is logged and swallowed,
                    // so a failed dismiss never breaks the caller.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("EmailBindManager", "dismiss error: " + e.getMessage());
                }
                break;
            case 25:
                ((BillingAndLocationTask) this.target).invoke(null);
                break;
            case 26:
                ((CancellationSignal) this.target).cancel();
                break;
        }
    }
}
