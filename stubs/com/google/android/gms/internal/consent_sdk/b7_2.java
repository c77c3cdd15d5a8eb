// Stand-in for Google UMP's caching provider (R8 name consent_sdk.b7_2): a(provider) wraps, d() makes once.
package com.google.android.gms.internal.consent_sdk;

public class b7_2 implements d7_2 {
    final d7_2 source;
    Object value;

    b7_2(d7_2 source) {
        this.source = source;
    }

    public static b7_2 a(d7_2 source) {
        return source instanceof b7_2 ? (b7_2) source : new b7_2(source);
    }

    @Override
    public synchronized Object d() {
        if (value == null) {
            value = source.d();
        }
        return value;
    }
}
