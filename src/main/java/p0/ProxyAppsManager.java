/*
 * The per-app VPN selection shared by AppManager (which fills allApps and toggles selectedApps),
 * HomeActivity (which restores it at start) and V2RayVpnService (which allows or disallows each
 * selected package). The selection is kept as a JSON array of {"label", "pkg"} objects under
 * PROXY_APPS in the "redgatev2rayopen" preferences; save() writes it after every toggle.
 */
package p0;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.AppInfo;

public final class ProxyAppsManager {
    public static ProxyAppsManager instance;

    public final int kind;
    public Context context;
    public ArrayList<AppInfo> allApps = new ArrayList<>();
    public ArrayList<AppInfo> selectedApps = new ArrayList<>();

    public ProxyAppsManager(int kind) {
        this.kind = kind;
    }

    /** The shared manager; when Home has not restored it yet, it is created and read from the preferences here. */
    public static synchronized ProxyAppsManager get(Context context) {
        if (instance == null) {
            ProxyAppsManager manager = new ProxyAppsManager(19);
            manager.context = context.getApplicationContext();
            try {
                String json = manager.context.getSharedPreferences("redgatev2rayopen", Context.MODE_PRIVATE).getString("PROXY_APPS", "");
                if (json != null && !json.isEmpty()) {
                    JSONArray arr = new JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                        AppInfo item = new AppInfo();
                        item.setAppLabel(arr.getJSONObject(i).getString("label"));
                        item.setPkgName(arr.getJSONObject(i).getString("pkg"));
                        manager.selectedApps.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = manager;
        }
        return instance;
    }

    public void save() {
        JSONArray arr = new JSONArray();
        try {
            for (AppInfo item : selectedApps) {
                arr.put(new JSONObject().put("label", item.getAppLabel()).put("pkg", item.getPkgName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.getSharedPreferences("redgatev2rayopen", Context.MODE_PRIVATE).edit().putString("PROXY_APPS", arr.toString()).apply();
    }
}
