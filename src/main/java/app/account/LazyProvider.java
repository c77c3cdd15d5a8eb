/*
 * Supplier whose mode selects a value to create on demand. The values are unit results, elapsed or
 * wall-clock time, VPN running state, named MMKV stores, an executor-backed scope, a network
 * request, a referral API or a client. Many modes overlap: several return the same unit value, and
 * only the names MAIN, SETTING and SERVER_CONFIG are ever opened.
 */
package app.account;

import android.net.NetworkRequest;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.VpnStateHolder;
import app.relay.V2RayManager;

public final class LazyProvider implements ud.a_2 {
    public final int mode;

    public LazyProvider(int i) {
        this.mode = i;
    }

    @Override
    public final Object c() {
        int flag = this.mode;
        hd.t_2 unit = hd.t_2.a;
        switch (flag) {
            case 0:
                return unit;
            case 1:
                // Milliseconds since boot, which clock changes do not affect, unlike mode 3.
                return SystemClock.elapsedRealtime();
            case 2:
                return unit;
            case 3:
                return System.currentTimeMillis();
            case 4:
                return V2RayManager.coreController.getIsRunning();
            case 5:
                return MMKV.e("MAIN");
            case 6:
                return MMKV.e("SETTING");
            case 7:
                {
                    // Each call with mode 7 builds a new 10-thread pool wrapped by ug.n0_2.
                    ExecutorService service = Executors.newFixedThreadPool(10);
                    return ug.u_2.b(new ug.n0_2(service));
                }
            case 8:
                return MMKV.e("SETTING");
            case 9:
                // Builds a request that requires two capabilities, given by their numeric ids.
                return new NetworkRequest.Builder().addCapability(12).addCapability(13).build();
            case 10:
                return MMKV.e("MAIN");
            case 11:
                return MMKV.e("SETTING");
            case 12:
                return unit;
            case 13:
                return unit;
            case 15:
                return unit;
            case 16:
                return VpnStateHolder.buildConnectionInfo(true);
            case 17:
                return MMKV.e("MAIN");
            case 18:
                return MMKV.e("SERVER_CONFIG");
            case 19:
                return MMKV.e("MAIN");
            // Any mode above 19, or a negative one, returns the SETTING store.
            default:
                return MMKV.e("SETTING");
        }
    }
}
