/*
 * OnboardingView2's page listener (R8 name w2.b_2): after every page change the dot row is redrawn
 * for the new page.
 */
package w2;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.OnboardingView2;

public final class b_2 extends ViewPager2.OnPageChangeCallback {
    public final OnboardingView2 view;

    public b_2(OnboardingView2 view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        this.view.refreshDots();
    }
}
