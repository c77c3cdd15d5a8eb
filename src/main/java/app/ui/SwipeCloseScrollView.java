/*
 * Watches touch dispatch on the release journal's scroll view to detect a downward pull that
 * starts at the top. It then calls activity.loadJournal(true, true) once the ScrollView has
 * handled the release. Gesture state lives in the activity's textScale and debugFlag fields.
 */
package app.ui;

import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import java.util.Objects;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

/**
 * ScrollView for the release journal that reloads it when pulled down by more
 * than 80 dp from its top, except on the "compose" screen or while loading.
 */
public final class SwipeCloseScrollView extends ScrollView {
    public final ReleaseJournalActivity activity;

    public SwipeCloseScrollView(ReleaseJournalActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The press Y is stored, and the gesture qualifies only if the view is already at
                // the top.
                activity.textScale = event.getY();
                activity.debugFlag = getScrollY() == 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activity.debugFlag = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Any move while scrolled down disqualifies the gesture for good. It cannot be
                // re-armed until the next press.
                if (getScrollY() > 0) activity.debugFlag = false;
                break;
            }
        }

        // This is computed before super and the reset below, so it reads the gesture's state as
        // the release arrives. For example, a press at 100 and a release at 400 give 300, which
        // must exceed activity.dp(80).
        final boolean refresh =
                event.getActionMasked() == MotionEvent.ACTION_UP &&
                activity.debugFlag &&
                (event.getY() - activity.textScale) > activity.dp(80) &&
                !Objects.equals(activity.screen, "compose") &&
                !activity.loading;

        boolean processed = super.dispatchTouchEvent(event);

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Clearing the flag on release makes each gesture start fresh.
            activity.debugFlag = false;
        }
        // The reload runs after the ScrollView has processed the release.
        if (refresh) activity.loadJournal(true, true);
        return processed;
    }
}
