/*
 * Runs one of two home screen callbacks, picked by the constructor that built it. Mode 0 applies
 * the activity's stored config JSON. Mode 1 parses a server reply, saves the first server's
 * OpenVPN profile under the given name, and starts the tunnel from it. Each constructor fixes
 * mode, so execute always takes the branch whose casts match what was stored: a reference in value
 * for mode 0, a string for mode 1.
 */
package app.ui;

import android.content.Context;

import app.ads.AppSettings;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.io.Serializable;
import java.util.ArrayList;

import net.Callback;

import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;

import runtime.Intrinsics;
import runtime.ObjectRef;
import text.regex.StringUtils;
import text.regex.StringUtils2;

public final class HomeTaskRunnable implements Callback {
    public final int mode;
    public final HomeActivity activity;
    /**
     * Holder whose element is read only when execute runs, so the string it holds at that moment
     * is used, not the one present at construction.
     */
    public final ObjectRef data;
    public final Serializable value;

    public HomeTaskRunnable(HomeActivity homeActivity, ObjectRef ref, ObjectRef ref2) {
        this.mode = 0;
        this.activity = homeActivity;
        this.data = ref;
        this.value = ref2;
    }

    @Override // net.Callback
    public final void execute() {
        ObjectRef ref = this.data;
        Serializable serializable = this.value;
        HomeActivity homeActivity = this.activity;
        switch (this.mode) {
            case 0: {
                ObjectRef valueRef = (ObjectRef) serializable;
                // Nothing is applied when configJson is blank. The first reference's string is the
                // second argument to applyConfig.
                if (!StringUtils.isBlank(homeActivity.configJson)) {
                    String configJson = homeActivity.configJson;
                    String first = (String) ref.element;
                    String second = (String) valueRef.element;
                    homeActivity.applyConfig(configJson, first);
                }
                return;
            }
            default: {
                String name = (String) serializable;
                ArrayList serverList = HomeActivity.serverList;
                if (!StringUtils2.matches((String) ref.element, true, "")) {
                    try {
                        JSONObject jSONObject = new JSONObject((String) ref.element);
                        // A reply without a "server" object or a "serverList" key leaves
                        // everything unchanged and reports nothing.
                        if (jSONObject.has("server")) {
                            JSONObject server = jSONObject.getJSONObject("server");
                            if (server.has("serverList")) {
                                // The first server entry carries the OpenVPN profile
                                String string = server.getJSONArray("serverList").getJSONObject(0).getString("ovpn");
                                boolean enabled = AppSettings.enabled;
                                Context applicationContext = homeActivity.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                                // The profile is saved under the name given to the mode-1
                                // constructor before the tunnel is started.
                                AppSettings.putPrefString(applicationContext, string.toString(), name);
                                homeActivity.runOnMainThread("ovpn fetched");
                                homeActivity.startOpenVpnFromConfig(string.toString());
                                // Set only after startOpenVpnFromConfig returns without throwing.
                                ICSOpenVPNApplication.isStart = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON failure lands here, such as an empty serverList or a missing
                        // "ovpn" key, and is reported as a parse error instead of propagating.
                        e.printStackTrace();
                        homeActivity.runOnMainThread("ovpn parse error");
                    }
                }
                return;
            }
        }
    }

    public HomeTaskRunnable(ObjectRef ref, HomeActivity homeActivity, String str) {
        this.mode = 1;
        this.data = ref;
        this.activity = homeActivity;
        this.value = str;
    }
}
