/*
 * Callback with two modes, chosen by which constructor was used. Mode 0 passes a server reply to
 * HomeActivity.handleServerReply, but only while isActiveAttempt(timestamp) holds. Mode 1 records
 * timestamp as a key in the review preferences. Then, if the activity is in front, the stored user
 * matches and the connected server's code equals requestCode, it launches the Play Core
 * confirmation flow through PlayCoreDialogWrapperActivity. first and second hold different types
 * per mode, so each branch casts them its own way.
 */
package app.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.internal.ads.za0;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import app.account.SessionApiClient;
import app.ads.AppSettings;
import org.galmevex.android.client.ui.HomeActivity;

public final class PlayCoreCallback implements wd.b_2 {
    public final HomeActivity activity;
    /**
     * Mode 0: the first text passed to handleServerReply. Mode 1: the SessionApiClient whose
     * reviewPrefs are written.
     */
    public final Object first;
    /**
     * Mode 0: the second text. Mode 1: the za0 whose q field supplies the Handler for the result
     * receiver.
     */
    public final Object second;
    public final int mode;
    public final int requestCode;
    public final long timestamp;
    public final String userId;

    /**
     * Mode 0 constructor. Replies arriving after isActiveAttempt(timestamp) turns false are
     * dropped.
     */
    public PlayCoreCallback(HomeActivity homeActivity, long timestamp, String userId, int requestCode, String firstValue, String secondValue) {
        this.mode = 0;
        this.activity = homeActivity;
        this.timestamp = timestamp;
        this.userId = userId;
        this.requestCode = requestCode;
        this.first = firstValue;
        this.second = secondValue;
    }

    @Override
    public final Object w(Object obj) {
        boolean canShow;
        int currentMode = this.mode;
        HomeActivity homeActivity = this.activity;
        long timestamp = this.timestamp;
        String userId = this.userId;
        int requestCode = this.requestCode;
        Object firstValue = this.first;
        Object secondValue = this.second;
        switch (currentMode) {
            case 0:
                String firstText = (String) firstValue;
                String secondText = (String) secondValue;
                String reply = (String) obj;
                xd.k_2.f(reply, "");
                if (homeActivity.isActiveAttempt(timestamp)) {
                    homeActivity.handleServerReply(requestCode, userId, reply, firstText, secondText);
                }
                return jd.t_2.a;
            default:
                SessionApiClient sessionApiClient = (SessionApiClient) firstValue;
                za0 manager = (za0) secondValue;
                ca.b_2 reviewInfo = (ca.b_2) obj;
                String key = String.valueOf(timestamp);
                SharedPreferences sharedPreferences = sessionApiClient.reviewPrefs;
                // The key is the timestamp in decimal. It is stored as false only if absent, so an
                // existing value is kept.
                if (!sharedPreferences.contains(key)) {
                    sharedPreferences.edit().putBoolean(key, false).apply();
                }
                // Show the review flow only while this screen is in front and the VPN is connected
                if (!homeActivity.isFinishing() && homeActivity.r.d.compareTo(androidx.lifecycle.m_2.RESUMED) >= 0 && homeActivity.hasWindowFocus() && ICSOpenVPNApplication.connection_status == 2) {
                    canShow = true;
                } else {
                    canShow = false;
                }
                // The stored userid must equal userId, so a reply for a user who has since changed
                // is ignored.
                if (canShow && xd.k_2.a(AppSettings.getPrefString(homeActivity, "userid"), userId)) {
                    jd.h_2 server = AppSettings.connectedServer;
                    Integer serverCode;
                    if (server != null) {
                        // serverCode stays null, and nothing is shown, when no server is connected
                        // or its o field differs from userId.
                        if (!xd.k_2.a(server.o, userId)) {
                            server = null;
                        }
                        if (server != null) {
                            serverCode = (Integer) server.p;
                        } else {
                            serverCode = null;
                        }
                    } else {
                        serverCode = null;
                    }
                    // Example: requestCode 5 with a server code of 5 proceeds, while a code of 6
                    // or null stops here.
                    if (serverCode != null && serverCode.intValue() == requestCode) {
                        ca.c_2 info = (ca.c_2) reviewInfo;
                        if (info.p) {
                            com.bumptech.glide.d_2.m(null);
                        } else {
                            // The wrapper activity receives the confirmation intent, the decor
                            // view's current system UI flags and a result receiver bound to
                            // manager's handler.
                            Intent intent = new Intent(homeActivity, PlayCoreDialogWrapperActivity.class);
                            intent.putExtra("confirmation_intent", info.o);
                            intent.putExtra("window_flags", homeActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                            o8.h_2 completion = new o8.h_2();
                            intent.putExtra("result_receiver", new a1.j_2((Handler) manager.q, completion));
                            homeActivity.startActivity(intent);
                        }
                    }
                }
                return jd.t_2.a;
        }
    }

    /**
     * Mode 1 constructor. Its argument order differs from the mode 0 constructor, which keeps the
     * two overloads apart.
     */
    public PlayCoreCallback(SessionApiClient sessionApiClient, long timestamp, HomeActivity homeActivity, String userId, int requestCode, za0 manager) {
        this.mode = 1;
        this.first = sessionApiClient;
        this.timestamp = timestamp;
        this.activity = homeActivity;
        this.userId = userId;
        this.requestCode = requestCode;
        this.second = manager;
    }
}
