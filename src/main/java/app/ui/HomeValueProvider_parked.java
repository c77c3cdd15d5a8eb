/*
 * Cases 4, 5 and default (index 6 and above) of HomeValueProvider, moved out unchanged.
 * - default (index 6+): its constructor stands only in parked files (app/core/ForceUpdateDialog.java);
 *   it moves back into HomeValueProvider when its caller joins the build.
 * - case 4 (constructed by HomeActivity, lazy historyStore) waits on profile.ProfileLoader, and
 *   case 5 (constructed by HomeActivity, lazy profileStore) waits on app.ui.HomeNavigator; neither
 *   class exists in the tree, so they do not compile yet. Both lazies are never read in HomeActivity.
 * Imports used only by these cases: helper.NetworkUtils, profile.ProfileLoader.
 */
package app.ui;

import helper.NetworkUtils;
import org.galmevex.android.client.ui.HomeActivity;
import profile.ProfileLoader;

import java.util.ArrayList;

final class HomeValueProvider_parked {
    static Object c(HomeActivity homeActivity, int index) {
        switch (index) {
            case 4: {
                ArrayList list = HomeActivity.serverList;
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
