/*
 * Supplies one value from the home activity each time it is invoked, chosen by the index fixed at
 * construction. It can return the intent's guid extra, a Unit after posting a UI-thread update,
 * race or fallback API lists, a new ProfileLoader or HomeNavigator, or network info for any other
 * index.
 */
package app.ui;

import app.apilist.ApiListManager;
import helper.NetworkUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.galmevex.android.client.ui.HomeActivity;
import profile.ProfileLoader;

import java.util.ArrayList;

public final class HomeValueProvider implements Function0 {
    public final HomeActivity activity;
    public final int index;

    public HomeValueProvider(HomeActivity homeActivity, int index) {
        this.index = index;
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        HomeActivity homeActivity = this.activity;
        switch (index) {
            case 0: {
                ArrayList list = HomeActivity.serverList;
                String stringExtra = homeActivity.getIntent().getStringExtra("guid");
                // A missing guid extra yields an empty string, never null.
                return stringExtra == null ? "" : stringExtra;
            }
            case 1: {
                ArrayList list = HomeActivity.serverList;
                // Posts HomeUpdateTask with code 4 to the UI thread and returns Unit at once,
                // without waiting for the task to run.
                homeActivity.runOnUiThread(new HomeUpdateTask(homeActivity, 4));
                return Unit.INSTANCE;
            }
            case 2: {
                ArrayList list = HomeActivity.serverList;
                return ApiListManager.getRaceApis(homeActivity);
            }
            case 3: {
                ArrayList list = HomeActivity.serverList;
                return ApiListManager.getFallbackApis(homeActivity);
            }
            case 4: {
                ArrayList list = HomeActivity.serverList;
                // Each call builds a fresh ProfileLoader, and the same is true for HomeNavigator
                // below, so instances are not shared between calls.
                return new ProfileLoader(homeActivity);
            }
            case 5: {
                ArrayList list = HomeActivity.serverList;
                return new HomeNavigator(homeActivity);
            }
            default:
                return NetworkUtils.getNetworkInfo(homeActivity);
        }
    }
}
