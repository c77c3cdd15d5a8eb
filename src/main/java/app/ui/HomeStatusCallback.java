/*
 * Reacts to a failed request by starting the home screen's retry UI with the captured title, index
 * and text, provided the attempt id it was built with is still the activity's active attempt.
 */
package app.ui;

import java.util.ArrayList;

import net.ErrorDetails;
import net.FailureListener;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeStatusCallback implements FailureListener {
    public final HomeActivity activity;
    public final long id;
    public final String title;
    public final int index;
    public final String text;

    public HomeStatusCallback(HomeActivity homeActivity, long id, String title, int index, String text) {
        this.activity = homeActivity;
        this.id = id;
        this.title = title;
        this.index = index;
        this.text = text;
    }

    @Override // net.FailureListener
    public final void onStatusChanged(ErrorDetails errorDetails) {
        ArrayList serverList = HomeActivity.serverList;
        HomeActivity homeActivity = this.activity;
        // Ignore failures that belong to an earlier connection attempt
        if (homeActivity.isAttemptActive(this.id)) {
            // The error details are never inspected, so every failure of a current attempt takes
            // the same retry path.
            homeActivity.startRetryUi(this.title, this.index, this.text);
        }
    }
}
