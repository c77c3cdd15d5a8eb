/*
 * Passes two callbacks to a RecordActivity: a stores the non-null string as its pendingMessage,
 * and b ignores its alert and runs ActionRunnable 16 on the activity's UI thread.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.ui.RecordActivity;

import app.task.ActionRunnable;

public final class RecordActivityListener implements p4.j_2, p4.i {
    public final RecordActivity activity;

    public RecordActivityListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String pattern) {
        Intrinsics.checkNotNull(pattern);
        activity.pendingMessage = pattern;
    }

    @Override
    public void b(p4.k_2 summaryAlert) {
        activity.runOnUiThread(new ActionRunnable(16, activity));
    }
}
