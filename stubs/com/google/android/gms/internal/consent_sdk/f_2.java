// Stand-in for Google UMP's form configuration (R8 name consent_sdk.f_2).
package com.google.android.gms.internal.consent_sdk;

public class f_2 {
}
