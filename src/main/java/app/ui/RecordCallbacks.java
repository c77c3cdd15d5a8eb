/*
 * Bridges a network request to RecordActivity: a successful response string is stored in
 * pendingText, and an error posts a DispatchRunnable with code 17 to the UI thread.
 */
package app.ui;

import org.galmevex.android.client.ui.RecordActivity;

import app.actions.DispatchRunnable;
import network.ErrorInfo;
import network.ErrorListener;
import network.ResponseListener;
import runtime.Intrinsics;

public final class RecordCallbacks implements ResponseListener, ErrorListener {

    public final RecordActivity activity;

    public RecordCallbacks(RecordActivity recordActivity) {
        this.activity = recordActivity;
    }

    @Override // network.ErrorListener
    public final void onErrorResponse(ErrorInfo volleyError) {
        RecordActivity recordActivity = this.activity;
        recordActivity.runOnUiThread(new DispatchRunnable(17, recordActivity));
    }

    @Override // network.ResponseListener
    public final void onResponse(String response) {
        Intrinsics.checkNotNull(response);
        // Stored directly on the calling thread, unlike the error path, which switches to the UI
        // thread.
        this.activity.pendingText = response;
    }
}
