/*
 * Runnable with two unrelated jobs. The constructor used sets mode, and the three Object fields
 * hold different types in each mode. Mode 0 finishes a HouseAdMediaView load: if id still equals
 * loadGeneration, the lower-cased content type decides between playing the uri as video and
 * loading a poster. Mode 1 drives a consent request: it queues work from consent.c on the
 * executor, then either sends the request now or queues a ConsentRetry, depending on connectivity.
 */
package app.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Locale;
import java.util.Objects;

import app.tasks.Consumer;
import org.galmevex.android.client.ui.HouseAdMediaView;

public final class MediaLoadTask implements Runnable {
    public final int id;
    public final int mode;
    public final Object target;
    public final Object uri;
    public final Object url;

    public MediaLoadTask(int i, HouseAdMediaView houseAdMediaView, String str, Uri uri) {
        this.mode = 0;
        this.id = i;
        this.target = houseAdMediaView;
        this.url = str;
        this.uri = uri;
    }

    public MediaLoadTask(com.google.android.gms.internal.consent_sdk.c_2 consent, t5.i request, int i, Runnable runnable) {
        this.mode = 1;
        this.target = consent;
        this.url = request;
        this.id = i;
        this.uri = runnable;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                HouseAdMediaView houseAdMediaView = (HouseAdMediaView) this.target;
                String str = (String) this.url;
                Uri uri = (Uri) this.uri;
                if (this.id == houseAdMediaView.loadGeneration) {
                    Locale locale = Locale.ROOT;
                    // Locale.ROOT makes lower-casing independent of the device language, so
                    // VIDEO/MP4 becomes video/mp4 before the vg.o_2.o0 check.
                    str = str.toLowerCase(locale);
                    if (vg.o_2.o0(str, "video/")) {
                        houseAdMediaView.setVideoUri(uri);
                        return;
                    } else {
                        houseAdMediaView.loadPoster(uri, this.id);
                        return;
                    }
                }
                return;
            default:
                com.google.android.gms.internal.consent_sdk.c_2 consent = (com.google.android.gms.internal.consent_sdk.c_2) this.target;
                t5.i request = (t5.i) this.url;
                int attempt = this.id;
                Runnable callback = (Runnable) this.uri;
                b6.c_2 executor = (b6.c_2) consent.f;
                try {
                    a6.d_2 source = (a6.d_2) consent.c;
                    Objects.requireNonNull(source);
                    ((a6.k_2) executor).g(new Consumer(24, source));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) consent.a_3)
                            .getSystemService("connectivity")).getActiveNetworkInfo();
                    // request right away when online, otherwise schedule a retry
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        consent.n(request, attempt);
                        return;
                    }
                    ((a6.k_2) executor).g(new ConsentRetry(attempt, consent, request));
                } catch (b6.a_2 e) {
                    // When the executor throws b6.a_2, the listener is given the request, the
                    // attempt number plus one, and false.
                    p5.b_2 listener = (p5.b_2) consent.d;
                    listener.q(request, attempt + 1, false);
                } finally {
                    // The finally block runs callback whether the request was sent, deferred or
                    // failed.
                    callback.run();
                }
                return;
        }
    }
}
