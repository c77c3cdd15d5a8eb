/*
 * Produces one of several values on demand, chosen by the kind fixed at construction: clock
 * readings, the relay core's running flag, results of MMKV.e for named ids, a wrapped executor, a
 * network request, a ReferralApi or the shared gd.t_2.a value. Each call to c() reads or builds
 * its value afresh, so kinds 0 and 2 give a new reading every time.
 */
package app.account;

import android.net.NetworkRequest;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jalvovia.ReferralApi;
import app.ads.RewardGate;
import app.relay.V2RayManager;

public final class ArgFactory implements td.a_2 {
    public final int kind;

    public ArgFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0:
                // elapsedRealtime is monotonic and does not jump when the wall clock is changed;
                // JournalRequest uses this kind for its deadline.
                return Long.valueOf(SystemClock.elapsedRealtime());
            case 1:
                return gd.t_2.a;
            case 2:
                return Long.valueOf(System.currentTimeMillis());
            case 3:
                return Boolean.valueOf(V2RayManager.coreController.getIsRunning());
            case 4:
                return MMKV.e("MAIN");
            case 5:
                return MMKV.e("SETTING");
            case 6: {
                // Every call with kind 6 creates a new ten-thread pool before wrapping it.
                ExecutorService service = Executors.newFixedThreadPool(10);
                ud.j_2.e(service, "newFixedThreadPool(...)");
                return tg.u_2.a(new tg.n0_2(service));
            }
            case 7: {
                return MMKV.e("SETTING");
            }
            case 8: {
                // Capabilities 12 and 13 are NetworkCapabilities INTERNET and NOT_RESTRICTED.
                return new NetworkRequest.Builder().addCapability(12).addCapability(13).build();
            }
            case 12: {
                // A row's default click (NativeInviteView.buildRow$default): nothing to do. The
                // original first read LanProxyShareView.initialState, a spare copy left parked.
                return gd.t_2.a;
            }
            case 13:
                return new ReferralApi();
            case 14: {
                // Reading the static field makes the JVM initialize RewardGate if it has not been
                // initialized yet; the value itself is discarded.
                yg.d_2 scope = RewardGate.scope;
                return gd.t_2.a;
            }
            case 16:
                return MMKV.e("MAIN");
            case 17:
                return MMKV.e("SERVER_CONFIG");
            case 18:
                return MMKV.e("MAIN");
            // Kinds not listed, such as 9 to 11, 15, negatives and anything above 18, fall through
            // to the "SETTING" id, like kinds 5 and 7.
            default:
                return MMKV.e("SETTING");
        }
    }
}
