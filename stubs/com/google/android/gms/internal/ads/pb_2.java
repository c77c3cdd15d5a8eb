// Stand-in name for Volley's RequestQueue (R8 name ...ads.pb_2); a real RequestQueue.
// a = add, b = addRequestFinishedListener, c = cancelAll(filter), e = stop.
package com.google.android.gms.internal.ads;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class pb_2 extends RequestQueue {
    public pb_2(Cache cache, Network network) {
        super(cache, network);
    }

    public final Request a(Request request) {
        return add(request);
    }

    public final void b(p4.h_2 listener) {
        addRequestFinishedListener(request -> listener.a());
    }

    public final void c(p4.g_2 filter) {
        cancelAll(request -> request instanceof q4.c_2 && filter.a((q4.c_2) request));
    }

    public final void e() {
        stop();
    }
}
