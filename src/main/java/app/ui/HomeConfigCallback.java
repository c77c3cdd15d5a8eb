/*
 * Callback that acts on HomeActivity with values held in ud.v_2 references, with the work chosen
 * by constructor. Mode 0 applies the activity's decrypted config together with the first
 * reference's string, unless the sg.g_2.d0 check on that config holds. Mode 1 parses the
 * reference's string as JSON, takes the ovpn profile of the first server under server.serverList,
 * stores it with the channel, reports progress through runOnMainLooper and starts the VPN from it.
 * The references are read only when a() runs, not at construction.
 */
package app.ui;

import android.content.Context;

import app.ads.AppSettings;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.io.Serializable;

import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;

public final class HomeConfigCallback implements p4.h_2 {
    public final int mode;
    public final HomeActivity activity;
    public final ud.v_2 valueRef;
    public final Serializable extra;

    /**
     * Mode-0 constructor; the second reference is kept in extra.
     */
    public HomeConfigCallback(HomeActivity activity, ud.v_2 valueRef, ud.v_2 otherRef) {
        this.mode = 0;
        this.activity = activity;
        this.valueRef = valueRef;
        this.extra = otherRef;
    }

    /**
     * Mode-1 constructor; the channel is kept in extra.
     */
    public HomeConfigCallback(ud.v_2 valueRef, HomeActivity activity, String channel) {
        this.mode = 1;
        this.valueRef = valueRef;
        this.activity = activity;
        this.extra = channel;
    }

    @Override
    public final void a() {
        int mode = this.mode;
        Serializable extra = this.extra;
        HomeActivity activity = this.activity;
        ud.v_2 valueRef = this.valueRef;
        switch (mode) {
            case 0: {
                ud.v_2 otherRef = (ud.v_2) extra;
                if (!sg.g_2.d0(activity.decryptedConfig)) {
                    String config = activity.decryptedConfig;
                    String value = (String) valueRef.o;
                    String otherValue = (String) otherRef.o;
                    activity.applyEncryptedConfig(config, value);
                }
                return;
            }
            default: {
                String channel = (String) extra;
                if (!sg.o_2.N((String) valueRef.o, true, "")) {
                    try {
                        // Both JSON levels are checked with has, so a response lacking server or
                        // serverList is skipped without any message.
                        JSONObject response = new JSONObject((String) valueRef.o);
                        if (response.has("server")) {
                            JSONObject server = response.getJSONObject("server");
                            if (server.has("serverList")) {
                                // Use the profile of the first listed server
                                String ovpn = server.getJSONArray("serverList").getJSONObject(0)
                                        .getString("ovpn");
                                Context applicationContext = activity.getApplicationContext();
                                // The profile is stored before the launch, so it is saved even if
                                // startVpnFromConfig fails.
                                AppSettings.putPrefString(applicationContext, ovpn, channel);
                                activity.runOnMainLooper("ovpn fetched");
                                // isStart is set only when startVpnFromConfig reports the
                                // profile launched.
                                if (activity.startVpnFromConfig(ovpn)) {
                                    ICSOpenVPNApplication.isStart = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnMainLooper("ovpn parse error");
                    }
                }
                return;
            }
        }
    }
}
