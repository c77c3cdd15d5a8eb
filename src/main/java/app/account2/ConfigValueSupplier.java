/*
 * Supplies one of twenty-one values by kind each time c() is called. The values include clock
 * readings, whether the V2Ray core is running, a scope backed by a new ten-thread pool, a network
 * request, a session and an sh.l_2. Many kinds return MMKV.e called with "MAIN", "SETTING" or
 * "SERVER_CONFIG", so different kinds can yield the same store id. Kinds 0, 2, 12, 13 and 15 all
 * return the same gd.t_2.a value.
 */
package app.account2;

import android.net.NetworkRequest;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.RewardGate2;
import app.core.SessionFactory;
import app.ui.InviteFragment;
import app.ui.LanProxyView;
import app.v2ray.V2RayCore;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.service.V2RayTestService;
import org.galmevex.android.client.service.V2RayVpnService;
import org.galmevex.android.client.ui.HomeActivity;

public final class ConfigValueSupplier implements td.a_2 {
    /**
     * Any value outside 0 to 19 takes the default branch, which returns MMKV.e with "SETTING".
     */
    public final int kind;

    public ConfigValueSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0: {
                int initialIndex = AccountManagementActivity.initialIndex;
                return gd.t_2.a;
            }
            case 1:
                // elapsedRealtime counts milliseconds since boot, including deep sleep, and is not
                // moved by wall-clock changes. The System.currentTimeMillis value of kind 3 can
                // jump when the user or the network resets the clock.
                return Long.valueOf(SystemClock.elapsedRealtime());
            case 2:
                return gd.t_2.a;
            case 3:
                return Long.valueOf(System.currentTimeMillis());
            case 4:
                return Boolean.valueOf(V2RayCore.coreController.getIsRunning());
            case 5:
                return MMKV.e("MAIN");
            case 6:
                return MMKV.e("SETTING");
            case 7: {
                int scope = V2RayTestService.scope;
                // Each call to kind 7 creates a new ten-thread pool and wraps it through tg.n0_2
                // and tg.u_2.a, so two calls never share a pool.
                ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(10);
                ud.j_2.e(newFixedThreadPool, "newFixedThreadPool(...)");
                return tg.u_2.a(new tg.n0_2(newFixedThreadPool));
            }
            case 8: {
                int connectionState = V2RayVpnService.connectionState;
                return MMKV.e("SETTING");
            }
            case 9: {
                int connectionState = V2RayVpnService.connectionState;
                // Capability 12 is NET_CAPABILITY_INTERNET and 13 is
                // NET_CAPABILITY_NOT_RESTRICTED. The built request therefore describes networks
                // that reach the internet and are not restricted.
                return new NetworkRequest.Builder().addCapability(12).addCapability(13).build();
            }
            case 10: {
                ArrayList servers = HomeActivity.serverList;
                return MMKV.e("MAIN");
            }
            case 11: {
                ArrayList servers = HomeActivity.serverList;
                return MMKV.e("SETTING");
            }
            case 12: {
                int modeLan = LanProxyView.MODE_LAN;
                return gd.t_2.a;
            }
            case 13: {
                int pageIndex = InviteFragment.pageIndex;
                return gd.t_2.a;
            }
            case 14:
                return new sh.l_2();
            case 15: {
                yg.d_2 scope = RewardGate2.scope;
                return gd.t_2.a;
            }
            case 16:
                // Kind 16 builds a new session through SessionFactory, with the flag set to true,
                // on every call.
                return SessionFactory.buildSession(true);
            case 17:
                return MMKV.e("MAIN");
            case 18:
                return MMKV.e("SERVER_CONFIG");
            case 19:
                return MMKV.e("MAIN");
            default:
                return MMKV.e("SETTING");
        }
    }
}
