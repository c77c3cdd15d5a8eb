package app.ui;

import app.apilist.ApiListManager;
import kotlin.Unit;
import org.galmevex.android.client.ui.HomeActivity;

import java.util.ArrayList;

public final class HomeValueProvider implements ud.a_2 {
    public final HomeActivity activity;
    public final int index;

    public HomeValueProvider(HomeActivity homeActivity, int index) {
        this.index = index;
        this.activity = homeActivity;
    }

    /**
     * Supplies values keyed by index. Cases 4 and 5 build a new object on every call, and indexes
     * above 5 return network info.
     */
    @Override
    public final Object c() {
        int index = this.index;
        HomeActivity homeActivity = this.activity;
        switch (index) {
            case 0: {
                ArrayList list = HomeActivity.serverList;
                String stringExtra = homeActivity.getIntent().getStringExtra("guid");
                // A missing guid extra yields "" rather than null.
                return stringExtra == null ? "" : stringExtra;
            }
            case 1: {
                ArrayList list = HomeActivity.serverList;
                // Only schedules the UI update on the main thread and returns Unit right away.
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
            default:
                // Indexes 4, 5 and 6+ moved to HomeValueProvider_parked.java (their classes are not
                // in the build); no value is known for them here.
                throw new IllegalStateException("HomeValueProvider: no value for index " + index);
        }
    }
}
