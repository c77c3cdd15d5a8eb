/*
 * Turns upload byte counts into a percentage and hands it to ProgressTask, which is posted to the
 * UI thread. progress is a running count shared with the caller that is added to the bytes
 * reported in each call.
 */
package app.account;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.galmevex.android.client.auth.AccountManagementActivity;
import ui.ProgressTask;

public final class ProgressUpdater implements wd.c_2 {
    public final AccountManagementActivity activity;
    public final TextView percentText;
    public final ProgressBar progressBar;
    public final xd.v_2 progress;
    public final long totalBytes;

    public ProgressUpdater(xd.v_2 uploadProgress, long totalBytes, AccountManagementActivity accountManagementActivity, ProgressBar progressBar, TextView textView) {
        this.progress = uploadProgress;
        this.totalBytes = totalBytes;
        this.activity = accountManagementActivity;
        this.progressBar = progressBar;
        this.percentText = textView;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        // The first argument is the byte count reported for this call, and it is added to the
        // running count.
        long sent = (Long) obj;
        ((Long) obj2).getClass();
        // Uploading covers the first 90 percent of the progress bar.
        int percent = (int) ((this.progress.o + sent) * 90 / this.totalBytes);
        // For example, a running count of 4,000, 1,000 sent and 10,000 total gives 5,000 * 90 /
        // 10,000 = 45. The multiplication is done in long before dividing, and totalBytes must be
        // non-zero because long division by zero throws.
        ProgressTask task = new ProgressTask(this.progressBar, percent, this.percentText, 1);
        // Views may only be changed on the UI thread, so the update is posted there instead of
        // being applied directly.
        this.activity.runOnUiThread(task);
        return jd.t_2.a;
    }
}
