/*
 * Progress callback for one file upload. It receives the bytes sent so far for the current file,
 * adds the bytes of files already finished, scales the sum to 0 to 90 of the overall total, and
 * posts the value to the progress views on the UI thread.
 */
package app.account2;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.galmevex.android.client.auth.AccountManagementActivity;

import ui.ProgressRunnable;

public final class UploadProgressUpdater implements td.c_2 {
    public final AccountManagementActivity activity;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final long totalBytes;
    public final ud.u_2 uploadState;

    public UploadProgressUpdater(ud.u_2 longRef, long j, AccountManagementActivity accountManagementActivity, ProgressBar progressBar, TextView textView) {
        this.uploadState = longRef;
        this.totalBytes = j;
        this.activity = accountManagementActivity;
        this.progressBar = progressBar;
        this.progressText = textView;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        long jLongValue = (Long) obj;
        // Uses long arithmetic before the cast, so large byte counts do not overflow. For example,
        // 100 bytes done plus 150 sent, with a total of 400, gives 250 * 90 / 400 = 56.
        int i = (int) (((this.uploadState.o + jLongValue) * 90) / this.totalBytes);
        // Android views must be updated on the UI thread, so the change is posted through
        // runOnUiThread rather than applied on the calling thread.
        this.activity.runOnUiThread(new ProgressRunnable(this.progressBar, i, this.progressText, 1));
        return gd.t_2.a;
    }
}
