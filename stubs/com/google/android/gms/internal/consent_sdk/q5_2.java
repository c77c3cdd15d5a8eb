// Stand-in for the protobuf-lite GeneratedMessageLite inside Google UMP (R8 name consent_sdk.q5_2).
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.ConcurrentHashMap;

public abstract class q5_2 {
    static final ConcurrentHashMap<Class, Object> defaults = new ConcurrentHashMap<>();

    protected static void l(Class type, q5_2 instance) {
        defaults.put(type, instance);
    }

    public abstract Object f(int method);
}
