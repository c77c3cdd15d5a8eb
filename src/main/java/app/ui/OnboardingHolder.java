/*
 * Wraps an OnboardingLayout as a list item holder and keeps a typed reference to it.
 */
package app.ui;

import recycler.ListItemHolder;

public final class OnboardingHolder extends ListItemHolder {
    public final OnboardingLayout layout;

    public OnboardingHolder(OnboardingLayout onboardingLayout) {
        super(onboardingLayout);
        this.layout = onboardingLayout;
    }
}
