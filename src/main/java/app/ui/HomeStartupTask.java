/*
 * Produces one value for HomeActivity, chosen by kind: the intent's "guid" extra, a UI-thread job,
 * the race or fallback API list, or the stored force-update directive (FieldSelection.directive). Nothing is
 * cached, so each c() call builds anew. Kinds 4 and 5 (a HomePanel, a HomeController) wait in
 * HomeStartupTask_parked.java.
 */
package app.ui;

import app.ads.UpdateDialog;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeStartupTask implements ud.a_2 {
    public final int kind;
    public final HomeActivity activity;

    public HomeStartupTask(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override // ud.a_2
    public final Object c() {
        int i = this.kind;
        HomeActivity homeActivity = this.activity;
        switch (i) {
            case 0:
                ArrayList arrayList = HomeActivity.serverList;
                String stringExtra = homeActivity.getIntent().getStringExtra("guid");
                // A missing "guid" extra yields an empty string, so kind 0 never returns null.
                if (stringExtra == null) {
                    return "";
                }
                return stringExtra;
            case 1:
                ArrayList arrayList2 = HomeActivity.serverList;
                // Kind 1 only posts HomeUpdateTask kind 4 to the UI thread and returns
                // without waiting for it to run.
                homeActivity.runOnUiThread(new HomeUpdateTask(homeActivity, 4));
                return hd.t_2.a;
            case 2:
                ArrayList arrayList3 = HomeActivity.serverList;
                return app.apilist.ApiListManager.getRaceApis(homeActivity);
            case 3:
                ArrayList arrayList4 = HomeActivity.serverList;
                return app.apilist.ApiListManager.getFallbackApis(homeActivity);
            case 4:
            case 5:
                // Kinds 4 and 5 (HomePanel, HomeController: classes not in the tree) wait in
                // HomeStartupTask_parked.java; HomeActivity never reads their lazies.
                throw new IllegalStateException("HomeStartupTask: no value for kind " + i);
            default:
                int i2 = UpdateDialog.FLAG_NONE;
                return core.FieldSelection.directive(homeActivity);
        }
    }
}
