package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import net.ErrorListener;
import net.RequestError;
import net.ResponseListener;

import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;

import app.account2.SessionHelper;
import app.ads.AppSettings;
import dispatchers.CoroutineDispatcher;
import hosts.HostList;
import mainthread.DispatchersMain;
import runtime.Intrinsics;
import scopes.BuildersKt;
import scopes.Dispatchers;
import text.PrefsReader;
import text.StringUtils;

/**
 * kind sets the role: 0 and 1 handle VPN permission results, 2 stores the config, 3 starts host
 * tests on error, 5 checks for a refresh, and any other kind handles location permissions or
 * stores testDomain.
 */
public final class HomeActivityCallback implements ActivityResultCallback, ResponseListener, ErrorListener {
    public final int kind;
    public final HomeActivity activity;

    public HomeActivityCallback(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(String response) {
        try {
            ArrayList arrayList = HomeActivity.serverList;
            switch (this.kind) {
                case 2:
                    Intrinsics.checkNotNull(response);
                    this.activity.decryptedConfig = response;
                    break;
                case 5:
                    // Both comparisons ignore case: the response is skipped when empty, and the
                    // refresh runs only when state equals "true".
                    if (!PrefsReader.equals(response, true, "")) {
                        JSONObject json = new JSONObject(response);
                        if (PrefsReader.equals(json.getString("state"), true, "true")) {
                            boolean enabled = AppSettings.enabled;
                            HomeActivity homeActivity = this.activity;
                            Context applicationContext = homeActivity.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                            // The refresh time is reset to 0 before the session is refreshed.
                            AppSettings.setLoadTime(applicationContext, 0L);
                            homeActivity.runOnMain("background credential refresh");
                            SessionHelper.refreshSession(homeActivity, false);
                        }
                    }
                    break;
                default:
                    Intrinsics.checkNotNull(response);
                    this.activity.testDomain = response;
                    break;
            }
        } catch (Throwable error) {
            // Exceptions such as JSONException propagate with their original type.
            throw rethrow(error);
        }
    }

    @Override
    public void onError(RequestError err) {
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            // A failure here restarts host testing: flags and lists are reset, then every host
            // from HostList is tested again.
            case 3:
                ArrayList arrayList = HomeActivity.serverList;
                Log.i("TAG", "into tests");
                homeActivity.hostTestDone = false;
                homeActivity.hostTestPassed = false;
                homeActivity.testDomain = "";
                ArrayList hosts = homeActivity.testHosts;
                hosts.clear();
                homeActivity.testedHosts.clear();
                hosts.addAll(HostList.load(homeActivity));
                String host = AppSettings.ipAddress;
                // A null or blank host is replaced with the loopback address before tests run.
                if (host == null || StringUtils.isBlank(host)) {
                    AppSettings.ipAddress = "127.0.0.1";
                }
                CoroutineDispatcher dispatcher = Dispatchers.defaultDispatcher;
                BuildersKt.launch(BuildersKt.scopeOf(DispatchersMain.instance), null, new BackgroundTask(2, null, 0), 3);
                if (hosts.isEmpty()) {
                    // With no hosts, nothing calls testHost, so the finish step runs directly.
                    homeActivity.onHostTestFinished();
                } else {
                    Iterator iterator = hosts.iterator();
                    Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                        homeActivity.testHost((String) next);
                    }
                }
                break;
            default:
                ArrayList arrayList2 = HomeActivity.serverList;
                homeActivity.runOnMain("ovpn fetch error");
                break;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0: {
                HomeActivity homeActivity = this.activity;
                ActivityResult result = (ActivityResult) obj;
                Number number = homeActivity.lastConnectTime;
                // lastConnectTime is cleared before the check, so each connect attempt accepts one
                // result. A result for an older attempt is ignored.
                homeActivity.lastConnectTime = null;
                if (number != null && homeActivity.isConnectionCurrent(number.longValue())) {
                    // -1 is Activity.RESULT_OK. Kinds 0 and 1 behave identically.
                    if (result.resultCode == -1) {
                        homeActivity.startConnection();
                    } else if (ICSOpenVPNApplication.connection_status == 0) {
                        homeActivity.finishing = false;
                        homeActivity.adShown = false;
                        homeActivity.runOnMain("TV VPN permission cancelled");
                        homeActivity.dismissLoadingDialog();
                        homeActivity.setFlowUnlocked(false);
                    }
                }
                break;
            }
            case 1: {
                HomeActivity homeActivity = this.activity;
                ActivityResult result = (ActivityResult) obj;
                Number number = homeActivity.lastConnectTime;
                homeActivity.lastConnectTime = null;
                if (number != null && homeActivity.isConnectionCurrent(number.longValue())) {
                    if (result.resultCode == -1) {
                        homeActivity.startConnection();
                    } else if (ICSOpenVPNApplication.connection_status == 0) {
                        homeActivity.finishing = false;
                        homeActivity.adShown = false;
                        homeActivity.runOnMain("TV VPN permission cancelled");
                        homeActivity.dismissLoadingDialog();
                        homeActivity.setFlowUnlocked(false);
                    }
                }
                break;
            }
            default: {
                HomeActivity homeActivity = this.activity;
                Map map = (Map) obj;
                ArrayList arrayList = HomeActivity.serverList;
                Object coarse = map.get("android.permission.ACCESS_COARSE_LOCATION");
                Boolean granted = Boolean.TRUE;
                // Reporting starts if either coarse or fine location was granted. The stored
                // server name read below is discarded.
                if (!Intrinsics.areEqual(coarse, granted) && !Intrinsics.areEqual(map.get("android.permission.ACCESS_FINE_LOCATION"), granted)) {
                    homeActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getString("active_server_name", "");
                    homeActivity.startLocationSyncIfConnected();
                } else {
                    homeActivity.startLocationReporting();
                }
                break;
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
