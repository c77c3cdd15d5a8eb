/*
 * Sizes the QR-login sheet's root layout to reach from the top of the frame layout down to the
 * bottom of the scroll view, minus a 40dp margin. The sheet is never set smaller than
 * sheet.dp(300).
 */
package app.home;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.account.QrLoginViewController;

public final class ScrollSheetAdjuster implements Runnable {
    public final ScrollView scrollView;
    public final FrameLayout layout;
    public final QrLoginViewController sheet;
    public final float density;

    public ScrollSheetAdjuster(ScrollView scrollView, FrameLayout frameLayout, QrLoginViewController qrLoginViewController, float density) {
        this.scrollView = scrollView;
        this.layout = frameLayout;
        this.sheet = qrLoginViewController;
        this.density = density;
    }

    @Override
    public final void run() {
        // Stretch the sheet over the scroll area below the layout, keeping at least 300dp
        int[] scrollLocation = new int[2];
        int[] layoutLocation = new int[2];
        this.scrollView.getLocationInWindow(scrollLocation);
        this.layout.getLocationInWindow(layoutLocation);
        // Example: a scroll view at y 100px with height 1000px, a layout at y 300px and density
        // 2.5 give 1000 + 100 - 300 - 100 = 700px. Window coordinates give both views one shared
        // origin.
        int height = ((this.scrollView.getHeight() + scrollLocation[1]) - layoutLocation[1]) - ((int) (this.density * 40));
        ViewGroup.LayoutParams layoutParams = this.sheet.rootLayout.getLayoutParams();
        // When the computed height is smaller, or negative, the floor from sheet.dp(300) is used
        // instead.
        layoutParams.height = Math.max(this.sheet.dp(300), height);
        this.sheet.rootLayout.setLayoutParams(layoutParams);
    }
}
