/*
 * Click listener in which every kind runs the same path. It casts its three stored objects to a
 * ReleaseJournalActivity, a TextView and a JSONObject, then asks the activity to show its report
 * menu for that text view and JSON.
 */
package app.account2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which of the merged click handlers this instance runs.
    public final int kind;
    /**
     * target, view and data must hold those three types in that order. Any other type makes
     * onClick throw ClassCastException.
     */
    public final Object target;
    public final KeyEvent.Callback view;
    public final Object data;

    public ActionClickListener(Object target, KeyEvent.Callback view, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default:
                ReleaseJournalActivity activity = (ReleaseJournalActivity) this.target;
                TextView textView = (TextView) this.view;
                JSONObject json = (JSONObject) this.data;
                activity.showReportMenu(textView, json);
                return;
        }
    }
}
