// Stand-in for Google UMP's merged protobuf helper (R8 name consent_sdk.m4_2): B/C = enum verifiers, J = empty factory.
package com.google.android.gms.internal.consent_sdk;

public class m4_2 implements c6_2 {
    public static final m4_2 B = new m4_2(0);
    public static final m4_2 C = new m4_2(1);
    public static final m4_2 J = new m4_2(2);

    public m4_2(int kind) {
    }

    @Override
    public j6_2 a(Class type) {
        throw new IllegalStateException("No message info for " + type.getName());
    }

    @Override
    public boolean b(Class type) {
        return false;
    }
}
