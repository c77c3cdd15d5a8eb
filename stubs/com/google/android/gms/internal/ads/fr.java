// Stand-in for Google Mobile Ads' interstitial ad (R8 name fr): c = remote whose callback is set,
// b(activity) "shows" the placeholder: reports shown, impression and dismissed on the main thread.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class fr extends InterstitialAd {
    public final Remote c = new Remote();

    public static final class Remote {
        public adclient.CallbackAdapter callback;

        public void setCallback(adclient.CallbackAdapter callback) {
            this.callback = callback;
        }
    }

    public void b(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (c.callback != null) {
                e6.u_2 cb = c.callback.callback;
                cb.f();
                cb.d();
                cb.a();
            }
        });
    }
}
