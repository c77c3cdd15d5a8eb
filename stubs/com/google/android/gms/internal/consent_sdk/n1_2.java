// Stand-in for Google UMP's error builder (R8 name consent_sdk.n1_2): a() = the FormError.
package com.google.android.gms.internal.consent_sdk;

public class n1_2 {
    final int code;
    final String message;

    public n1_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public app.consent.ConsentError a() {
        return new app.consent.ConsentError(code, message);
    }
}
