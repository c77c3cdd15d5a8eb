// Stand-in for Google UMP's form-loader dependency (R8 name consent_sdk.e0_2).
package com.google.android.gms.internal.consent_sdk;

public class e0_2 {
}
