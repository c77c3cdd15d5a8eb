/*
 * Gives HomeActivity values on demand: each instance is fixed to one kind, and c either schedules
 * UI work, reads a value from the activity's intent, or builds and returns a helper object.
 * Nothing is cached, so every call of c does its work again.
 */
package app.ui;

import java.util.ArrayList;

import api.ApiServerClient;
import app.ads.UpdateDialog;
import app.apilist.ApiListManager;
import apps.InstalledAppsManager;
import org.galmevex.android.client.ui.HomeActivity;

/**
 * Lazily supplied values and deferred work for {@link HomeActivity}, selected by {@code kind}.
 */
public final class HomeValueSupplier implements td.a_2
{
    public final int kind;
    public final HomeActivity activity;

    public HomeValueSupplier(HomeActivity activity, int kind) {
        this.kind = kind;

        this.activity = activity;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0: {
                ArrayList arList = HomeActivity.serverList;
                HomeActivity activity = this.activity;

                // Only posts the work: HomeTask kind 4 runs later on the UI thread, and c returns
                // gd.t_2.a right away.
                activity.runOnUiThread(new HomeTask(activity, 4));
                return gd.t_2.a;
            }
            case 1: {
                ArrayList arList = HomeActivity.serverList;
                String stringExtra = this.activity.getIntent().getStringExtra("guid");
                // A missing "guid" extra yields an empty string, so this kind never returns null.
                return stringExtra == null ? "" : stringExtra;
            }
            case 2: {
                ArrayList arList = HomeActivity.serverList;
                // Kinds 2 and 3 return the race API list and the fallback API list, both built
                // from the activity by ApiListManager.
                return ApiListManager.getRaceApis(this.activity);
            }
            case 3: {
                ArrayList arList = HomeActivity.serverList;
                return ApiListManager.getFallbackApis(this.activity);
            }
            case 4: {
                ArrayList arList = HomeActivity.serverList;
                // A new client is built on every call for kinds 4 and 5; this object keeps no
                // reference to what it returns.
                ApiServerClient client = new ApiServerClient(this.activity);
                return client;
            }
            case 5: {
                ArrayList arList = HomeActivity.serverList;
                AppUpdateSnackbar appUpdateSnackbar = new AppUpdateSnackbar(this.activity);
                return appUpdateSnackbar;
            }
            default: {
                int segment = UpdateDialog.FLAG_NONE;
                // Every kind not matched above, negative values included, creates an
                // InstalledAppsManager.
                return InstalledAppsManager.create(this.activity);
            }
        }
    }
}
