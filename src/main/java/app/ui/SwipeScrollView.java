/*
 * A ScrollView that asks its activity to reload when a pull-down gesture that began at the top of
 * the content is released. The gesture state lives on the activity in touchStartY and touchAtTop:
 * both are set on down, and touchAtTop is cleared once the view scrolls, on cancel and after the
 * up action.
 */
package app.ui;

import android.view.MotionEvent;
import android.widget.ScrollView;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

import vd.Intrinsics;

public final class SwipeScrollView extends ScrollView {
  public final ReleaseJournalActivity activity;

  public SwipeScrollView(ReleaseJournalActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent event) {
    Intrinsics.f(event, "event");
    switch (event.getActionMasked()) {
      case 0: {
        activity.setLastTouchY(event.getY());
        activity.setTouchTracking(getScrollY() == 0);
        break;
      }
      case 2: {
        if (getScrollY() > 0) {
          activity.setTouchTracking(false);
        }
        break;
      }
      case 3: {
        activity.setTouchTracking(false);
        break;
      }
    }
    // A pull down that started at the top of the content triggers a reload.
    final boolean isSwipeDown = event.getActionMasked() == 1
            && activity.getTouchTracking()
            && event.getY() - activity.getLastTouchY() > activity.dpToPx(80)
            && !Intrinsics.a(activity.getScreen(), "compose")
            && !activity.getLoading();
    // The swipe test uses the state from before this event is dispatched, and the reload runs only
    // after the scroll view has handled the up event.
    final boolean consumed = super.dispatchTouchEvent(event);
    if (event.getActionMasked() == 1) {
      activity.setTouchTracking(false);
    }
    if (isSwipeDown) {
      activity.loadJournal(true, true);
    }
    return consumed;
  }
}
