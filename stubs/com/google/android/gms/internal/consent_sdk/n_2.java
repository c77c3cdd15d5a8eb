// Stand-in for Google UMP's privacy-options result runnable (R8 name consent_sdk.n_2): tells the listener
// the outcome code (0 no consent information, 1 update not done, 2 not required, 3 no form).
package com.google.android.gms.internal.consent_sdk;

public class n_2 implements Runnable {
    static final String[] MESSAGES = {
        "No consent information.", "Consent information update not done.",
        "Privacy options form is not required.", "No available form can be built."
    };
    final Object listener;
    final int code;

    public n_2(Object listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        if (listener instanceof da.a_2) {
            ((da.a_2) listener).a(new app.consent.ConsentError(code, MESSAGES[code]));
        }
    }
}
