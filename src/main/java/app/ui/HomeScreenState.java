/*
 * Holds a RecyclerView row whose item view is an OnboardingView, kept typed in the state field.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class HomeScreenState extends RecyclerView.ViewHolder {

    public final OnboardingView state;

    public HomeScreenState(OnboardingView onboardingView) {
        super(onboardingView);
        this.state = onboardingView;
    }
}
