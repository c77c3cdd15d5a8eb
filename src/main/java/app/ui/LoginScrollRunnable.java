/*
 * Sets the QR login panel's height to the space from the top of the frame to the bottom of the
 * scroll view, less a gap, with a floor of toPx(300). Window positions and heights are read when
 * it runs, so it gives meaningful sizes only after the views have been laid out.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.account.QrLoginPanel;

import org.galmevex.android.client.ui.LoginActivity;

public final class LoginScrollRunnable implements Runnable {
    public final float density;
    public final QrLoginPanel contentHolder;
    public final FrameLayout frame;
    public final ScrollView scrollView;

    public LoginScrollRunnable(ScrollView scrollView, FrameLayout frameLayout, QrLoginPanel qrLoginPanel, float density) {
        this.scrollView = scrollView;
        this.frame = frameLayout;
        this.contentHolder = qrLoginPanel;
        this.density = density;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int initialValue = LoginActivity.initialValue;
        int[] scrollLocation = new int[2];
        int[] frameLocation = new int[2];
        View view = this.scrollView;
        view.getLocationInWindow(scrollLocation);
        this.frame.getLocationInWindow(frameLocation);
        // Space from the top of the frame to the bottom of the scroll view, minus a 40dp gap
        int height = ((scrollLocation[1] + view.getHeight()) - frameLocation[1]) - ((int) (this.density * 40));
        QrLoginPanel qrLoginPanel = this.contentHolder;
        ViewGroup.LayoutParams layoutParams = qrLoginPanel.layout.getLayoutParams();
        // Example: scroll view top 200 px, height 1000 px, frame top 300 px, density 2 gives 200 +
        // 1000 - 300 - 80 = 820, unless toPx(300) is larger.
        layoutParams.height = Math.max(qrLoginPanel.toPx(300), height);
        qrLoginPanel.layout.setLayoutParams(layoutParams);
    }
}
