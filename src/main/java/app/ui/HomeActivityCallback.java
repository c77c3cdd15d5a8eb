/*
 * Sends asynchronous results back into HomeActivity from three channels: string responses through
 * a, request errors through b, and activity results through onActivityResult. Each method switches
 * on the kind fixed at construction. Every branch reads or changes HomeActivity fields
 * (decryptedConfig, lastConnectStart, autoConnectPending, adShown) or calls its methods, and the
 * callback keeps no state of its own beyond kind and the activity.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.activity.result.a_2;
import androidx.activity.result.ActivityResultCallback;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;

import app.account.SessionRouter;
import app.ads.AppSettings;
import kotlin.jvm.internal.Intrinsics;
import text.PrefsReader;
import text.StringUtils;

/**
 * kind sets the role: 0 and 1 handle VPN permission results, 2 stores the config, 5 checks for a
 * refresh, 7 reports an ovpn fetch error, and any other kind handles location permissions.
 */
public final class HomeActivityCallback implements ActivityResultCallback, p4.j_2<String>, p4.i {
    public final int kind;
    public final HomeActivity activity;

    public HomeActivityCallback(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    /**
     * Any failure while parsing a response, including a checked JSONException, goes to rethrow and
     * reaches the caller unchanged.
     */
    @Override
    public void a(String response) {
        try {
            ArrayList arrayList = HomeActivity.serverList;
            switch (this.kind) {
                case 2:
                    // For kind 2 a null response fails the null check instead of being stored as
                    // the config.
                    Intrinsics.checkNotNull(response);
                    this.activity.decryptedConfig = response;
                    break;
                case 5:
                    // A response equal to the empty string is skipped before parsing, so new
                    // JSONObject only ever sees non-empty text.
                    if (!PrefsReader.equals(response, true, "")) {
                        JSONObject json = new JSONObject(response);
                        // A refresh starts only when "state" matches "true". A reply with no
                        // "state" field makes getString throw, and that exception is rethrown.
                        if (PrefsReader.equals(json.getString("state"), true, "true")) {
                            boolean enabled = AppSettings.enabled;
                            HomeActivity homeActivity = this.activity;
                            Context applicationContext = homeActivity.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                            // The stored load time is reset to 0 first, then the status message is
                            // queued, and the session refresh is started last.
                            AppSettings.setLoadTime(applicationContext, 0L);
                            homeActivity.runOnMainLooper("background credential refresh");
                            SessionRouter.refreshSession(homeActivity, false);
                        }
                    }
                    break;
                default:
                    // Only kinds 2 and 5 listen for responses in this version (the host-test kinds
                    // that stored testDomain belong to another version's HomeActivity).
                    Intrinsics.checkNotNull(response);
                    break;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public void b(p4.k_2 err) {
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            default:
                ArrayList arrayList2 = HomeActivity.serverList;
                homeActivity.runOnMainLooper("ovpn fetch error");
                break;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0: {
                HomeActivity homeActivity = this.activity;
                a_2 result = (a_2) obj;
                // lastConnectStart is read and cleared together, so a second result for the same
                // attempt finds null and does nothing. A result whose start time no longer passes
                // isSessionActive is also ignored.
                Number number = homeActivity.lastConnectStart;
                homeActivity.lastConnectStart = null;
                if (number != null && homeActivity.isSessionActive(number.longValue())) {
                    // A result code of -1 (Activity.RESULT_OK) means VPN permission was granted,
                    // so the connection starts. Any other code resets the auto-connect and ad
                    // flags, closes the dialog and unlocks the flow, but only while
                    // connection_status is 0.
                    if (result.getResultCode() == -1) {
                        homeActivity.startVpnConnection();
                    } else if (ICSOpenVPNApplication.connection_status == 0) {
                        homeActivity.autoConnectPending = false;
                        homeActivity.adShown = false;
                        homeActivity.runOnMainLooper("TV VPN permission cancelled");
                        homeActivity.dismissConnectDialog();
                        homeActivity.setFlowUnlocked(false);
                    }
                }
                break;
            }
            // Kind 1 runs exactly the same steps as kind 0.
            case 1: {
                HomeActivity homeActivity = this.activity;
                a_2 result = (a_2) obj;
                Number number = homeActivity.lastConnectStart;
                homeActivity.lastConnectStart = null;
                if (number != null && homeActivity.isSessionActive(number.longValue())) {
                    if (result.getResultCode() == -1) {
                        homeActivity.startVpnConnection();
                    } else if (ICSOpenVPNApplication.connection_status == 0) {
                        homeActivity.autoConnectPending = false;
                        homeActivity.adShown = false;
                        homeActivity.runOnMainLooper("TV VPN permission cancelled");
                        homeActivity.dismissConnectDialog();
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
                // A permission counts as granted only when its map value equals Boolean.TRUE, so a
                // missing key counts as denied. Both branches end by calling startLocationReport,
                // whether or not any location permission was granted.
                if (!Intrinsics.areEqual(coarse, granted) && !Intrinsics.areEqual(map.get("android.permission.ACCESS_FINE_LOCATION"), granted)) {
                    homeActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getString("active_server_name", "");
                    homeActivity.startLocationReport();
                } else {
                    homeActivity.startLocationReport();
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
