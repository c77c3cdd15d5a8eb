// Stand-in for Google UMP's form reload task (R8 name consent_sdk.i); no form source here, so it does nothing.
package com.google.android.gms.internal.consent_sdk;

public class i implements Runnable {
    public i(int kind, Object owner) {
    }

    @Override
    public void run() {
    }
}
