/*
 * Receives URL and request events for a RecordActivity: onUrl stores the given URL in the
 * activity's baseUrl field, and onRequest queues a DispatchRunnable built with the activity.
 */
package app.ui;

import android.app.Activity;

import java.util.ArrayList;

import app.callbacks.DispatchRunnable;
import p4.Request;
import p4.RequestListener;
import p4.UrlListener;
import ud.Intrinsics;

import org.galmevex.android.client.ui.RecordActivity;

public final class RecordCallback implements UrlListener, RequestListener {
    public final RecordActivity activity;

    public RecordCallback(RecordActivity recordActivity) {
        this.activity = recordActivity;
    }

    @Override
    public void onUrl(String baseURL) {
        ArrayList records = RecordActivity.records;
        Intrinsics.checkNotNull(baseURL);
        this.activity.baseUrl = baseURL;
    }

    @Override
    public void onRequest(Request request) {
        ArrayList records = RecordActivity.records;
        Activity recordActivity = this.activity;
        // runOnUiThread makes the dispatched work run on the main thread, whatever thread calls
        // onRequest; the request argument itself is not passed on.
        recordActivity.runOnUiThread(new DispatchRunnable(15, recordActivity));
    }
}
