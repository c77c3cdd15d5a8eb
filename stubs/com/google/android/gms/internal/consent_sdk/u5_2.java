// Stand-in for protobuf-lite Internal inside Google UMP (R8 name consent_sdk.u5_2): a = UTF-8.
package com.google.android.gms.internal.consent_sdk;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class u5_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
