package app.ui;

import list.ItemHolder;

public final class HomeScreenState extends ItemHolder {

    public final OnboardingView state;

    public HomeScreenState(OnboardingView onboardingView) {
        super(onboardingView);
        this.state = onboardingView;
    }
}
