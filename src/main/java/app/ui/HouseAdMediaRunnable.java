/*
 * Runnable whose constructor fixes its kind: the HouseAdMediaView constructor sets kind 0 and the
 * consent_sdk constructor sets kind 1, and run() switches on that value. Kind 0 acts on a media
 * result only while its index still equals the view's generation, then plays the Uri as video or
 * loads a preview, depending on the lowercased type string. Kind 1 hands a StoreTask to the
 * object's f field and, if the device reports a connected network, calls n with the request and
 * index; otherwise it registers a ResponseListener instead. The shared Object fields hold either
 * set of arguments.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Locale;
import java.util.Objects;

import app.task.StoreTask;
import org.galmevex.android.client.ui.HouseAdMediaView;

public final class HouseAdMediaRunnable implements Runnable {
    public final int kind;
    public final int index;
    public final Object target;
    public final Object value;
    public final Object extra;

    public HouseAdMediaRunnable(int index, HouseAdMediaView target, String value, Uri extra) {
        kind = 0;
        this.index = index;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    HouseAdMediaView target = (HouseAdMediaView) this.target;
                    String value = (String) this.value;
                    Uri extra = (Uri) this.extra;
                    // generation is read once, so a result only counts if its index matches this
                    // value.
                    int generation = target.generation;
                    int index = this.index;
                    // Ignore results for media that is no longer current
                    if (index == generation) {
                        // Lowercasing with Locale.ROOT keeps the result the same whatever the
                        // device's language, so the "video/" test does not depend on locale.
                        Locale locale = Locale.ROOT;
                        ud.j_2.e(locale, "ROOT");
                        String lowerValue = value.toLowerCase(locale);
                        ud.j_2.e(lowerValue, "toLowerCase(...)");
                        if (sg.o_2.J(lowerValue, "video/")) {
                            target.playVideo(extra);
                        } else {
                            target.loadPreview(extra, index);
                        }
                    }
                    return;
                }
            default:
                {
                    com.google.android.gms.internal.consent_sdk.c_2 consent = (com.google.android.gms.internal.consent_sdk.c_2) this.target;
                    t5.i request = (t5.i) this.value;
                    int index = this.index;
                    Runnable onDone = (Runnable) this.extra;
                    b6.c_2 consentInfo = (b6.c_2) consent.f;
                    try {
                        a6.d_2 store = (a6.d_2) consent.c;
                        Objects.requireNonNull(store);
                        StoreTask task = new StoreTask(17, store);
                        ((a6.k_2) consentInfo).f(task);
                        // getActiveNetworkInfo returns null when there is no network, which sends
                        // control to the listener path below.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) consent.a)
                                .getSystemService("connectivity")).getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            consent.n(request, index);
                            return;
                        }
                        ResponseListener responseListener = new ResponseListener(index, consent, request);
                        ((a6.k_2) consentInfo).f(responseListener);
                    } catch (b6.a_2 e) {
                        // Retry later with the next attempt number
                        p5.b_2 scheduler = (p5.b_2) consent.d;
                        // index grows by one here, so a failure on attempt 2 is scheduled again as
                        // attempt 3.
                        index++;
                        scheduler.t(request, index, false);
                    } finally {
                        // onDone runs on every exit, including the early return after n and a
                        // NullPointerException from requireNonNull, which the catch does not
                        // handle.
                        onDone.run();
                    }
                    return;
                }
        }
    }

    public HouseAdMediaRunnable(com.google.android.gms.internal.consent_sdk.c_2 consent, t5.i request, int index, Runnable onDone) {
        kind = 1;
        this.target = consent;
        this.value = request;
        this.index = index;
        this.extra = onDone;
    }
}
