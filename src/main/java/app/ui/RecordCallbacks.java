/*
 * Bridges a network request to RecordActivity: a successful response string is stored in
 * pendingText, and an error posts a DispatchRunnable with code 17 to the UI thread.
 */
package app.ui;

import org.galmevex.android.client.ui.RecordActivity;

import app.actions.DispatchRunnable;
import runtime.Intrinsics;

public final class RecordCallbacks implements p4.j_2, p4.i {

    public final RecordActivity activity;

    public RecordCallbacks(RecordActivity recordActivity) {
        this.activity = recordActivity;
    }

    @Override // Volley Response.ErrorListener
    public final void b(p4.k_2 volleyError) {
        RecordActivity recordActivity = this.activity;
        recordActivity.runOnUiThread(new DispatchRunnable(17, recordActivity));
    }

    @Override // Volley Response.Listener
    public final void a(String response) {
        Intrinsics.checkNotNull(response);
        // Stored directly on the calling thread, unlike the error path, which switches to the UI
        // thread.
        this.activity.pendingText = response;
    }
}
