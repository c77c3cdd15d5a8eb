// Stand-in for Google Mobile Ads' MobileAdsSettingManager (R8 name l6.j2_2), d() = the instance.
// a/b/c = preloaders, d/h = locks, e = waiting listeners (told on completion), f = initializing, g = initialized, i_2 = remote (none), j = options.
package l6;

import android.content.Context;
import java.util.ArrayList;

public class j2_2 {
    static final j2_2 instance = new j2_2();
    public h2_2 a;
    public h2_2 b;
    public h2_2 c;
    public final Object d = new Object();
    public final ArrayList e = new ArrayList();
    public boolean f;
    public boolean g;
    public final Object h = new Object();
    public f1_2 i_2;
    public final Object j = new Object();

    public static j2_2 d() {
        return instance;
    }

    public void b(Context context) {
    }

    /** Initialization done: the waiting listeners are told on the main thread. */
    public void c() {
        ArrayList waiting;
        synchronized (d) {
            f = false;
            g = true;
            waiting = new ArrayList(e);
            e.clear();
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            for (Object listener : waiting) {
                if (listener instanceof com.google.android.gms.ads.initialization.OnInitializationCompleteListener) {
                    ((com.google.android.gms.ads.initialization.OnInitializationCompleteListener) listener).onInitializationComplete(new com.google.android.gms.ads.initialization.InitializationStatus() {});
                }
            }
        });
    }

    public void e() {
    }
}
