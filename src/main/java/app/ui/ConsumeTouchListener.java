/*
 * Registered as a view's touch listener, it reports every event as handled, so that view's own
 * touch handling never runs.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

// Swallows every touch event.
public final class ConsumeTouchListener implements View.OnTouchListener {
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      ArrayList list = HomeActivity.serverList;
      return true;
   }
}
