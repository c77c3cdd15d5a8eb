// Stand-in name for Volley's DefaultRetryPolicy (R8 name ...ads.z0_2): (timeoutMs, maxRetries) with the
// default backoff 1.0. Another build uses the name for a small value holder with fields a, b, c.
package com.google.android.gms.internal.ads;

import com.android.volley.DefaultRetryPolicy;

public class z0_2 extends DefaultRetryPolicy {
    public int a;
    public int b;
    public int c;

    public z0_2() {
    }

    public z0_2(int initialTimeoutMs, int maxNumRetries) {
        super(initialTimeoutMs, maxNumRetries, DEFAULT_BACKOFF_MULT);
    }
}
