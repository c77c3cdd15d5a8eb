// Stand-in for the protobuf-lite CodedOutputStream inside Google UMP (R8 name consent_sdk.k5_2).
package com.google.android.gms.internal.consent_sdk;

import java.io.ByteArrayOutputStream;

public class k5_2 {
    public Object b;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void x(int fieldNumber, int wireType) {
        z((fieldNumber << 3) | wireType);
    }

    public void z(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
