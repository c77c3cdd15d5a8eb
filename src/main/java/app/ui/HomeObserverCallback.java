/*
 * Observer callback of the home screen. Kind 2: AccountProfiles.notifier signalled a profile sync
 * (the value is the user id), so the drawer's profile header is redrawn from the cached profile.
 * Updates after the activity is finishing are dropped.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeObserverCallback implements ud.b_2 {
    public final HomeActivity activity;
    public final int kind;

    public HomeObserverCallback(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object w(Object value) {
        if (kind == 2 && !activity.isFinishing()) {
            activity.updateProfileHeader();
        }
        return kotlin.Unit.INSTANCE;
    }
}
