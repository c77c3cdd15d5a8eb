// Stand-in for Google UMP's ConsentInformation (R8 name consent_sdk.z2) for a region where no form is needed:
// a() = can request ads (true), b() = privacy-options requirement (2 = not required; 3 would be required),
// c() = update has been called; d/e locks, g = update called, h = retry running, i = request parameters.
package com.google.android.gms.internal.consent_sdk;

public class z2 {
    public final c_2 b;
    public final p_2 c;
    public final Object d = new Object();
    public final Object e = new Object();
    public final a0_2 f;
    public boolean g;
    public boolean h;
    public sa.d_2 i;

    z2(c_2 graph, p_2 loader, a0_2 timings) {
        b = graph;
        c = loader;
        f = timings;
    }

    public boolean a() {
        return true;
    }

    public int b() {
        return 2;
    }

    public boolean c() {
        synchronized (d) {
            return g;
        }
    }
}
