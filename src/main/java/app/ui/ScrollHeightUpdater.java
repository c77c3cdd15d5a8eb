/*
 * Runnable that sizes a QrLoginController panel's layout to fill the space a scroll view shows
 * below a content frame, measured from both views' window positions. The height never goes below
 * 300 dp.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.account2.QrLoginController;

public final class ScrollHeightUpdater implements Runnable {
   public final ScrollView scrollView;
   public final FrameLayout contentFrame;
   public final QrLoginController panel;
   public final float scale;

   public ScrollHeightUpdater(ScrollView scrollView, FrameLayout contentFrame, QrLoginController panel, float scale) {
      this.scrollView = scrollView;
      this.contentFrame = contentFrame;
      this.panel = panel;
      this.scale = scale;
   }

   @Override
   public final void run() {
      // getLocationInWindow fills x then y, so index 1 of each array is the top edge.
      int[] scrollLocation = new int[2];
      int[] frameLocation = new int[2];
      View scrollView = this.scrollView;
      scrollView.getLocationInWindow(scrollLocation);
      this.contentFrame.getLocationInWindow(frameLocation);
      int scrollTop = scrollLocation[1];
      // Space left below the content frame, minus a 40dp margin
      int available = scrollView.getHeight() + scrollTop - frameLocation[1] - (int)(this.scale * 40);
      QrLoginController panel = this.panel;
      View layout = panel.layout;
      ViewGroup.LayoutParams params = layout.getLayoutParams();
      // Example: scroll top 100, height 1600, frame top 400, scale 2 gives 1600 + 100 - 400 - 80 =
      // 1220, used if larger than dp(300); an unlaid-out scroll view with height 0 falls back to
      // the floor.
      params.height = Math.max(panel.dp(300), available);
      layout.setLayoutParams(params);
   }
}
