/*
 * Turns a progress callback into a percentage shown on a progress bar and a text label of an
 * AccountManagementActivity.
 */
package app.account;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class ProgressReporter implements td.c_2 {

    public final ud.u_2 uploaded;

    public final long total;

    public final AccountManagementActivity activity;

    public final ProgressBar progressBar;

    public final TextView textView;

    public ProgressReporter(ud.u_2 progressCounter, long j, AccountManagementActivity accountManagementActivity, ProgressBar progressBar, TextView textView) {
        this.uploaded = progressCounter;
        this.total = j;
        this.activity = accountManagementActivity;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        long longValue = ((Number) obj).longValue();
        ((Number) obj2).getClass();
        // Adds the first argument to uploaded.o, multiplies by 90 and divides by total, so a sum
        // equal to total shows 90: o 1000, argument 500, total 3000 gives 45. total must be
        // non-zero.
        int i = (int) (((this.uploaded.o + longValue) * 90) / this.total);
        final AccountManagementActivity accountManagementActivity = this.activity;
        final ProgressBar progressBar = this.progressBar;
        final TextView textView = this.textView;
        // The views are touched only inside runOnUiThread.
        accountManagementActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                progressBar.setProgress(i);
                textView.setText(i + "%");
            }
        });
        return gd.t_2.a;
    }
}
