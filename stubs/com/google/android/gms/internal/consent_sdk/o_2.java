// Stand-in for Google UMP's form-load success listener (R8 name consent_sdk.o_2): shows the loaded form
// on the activity and passes the dismissal on to the listener.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public class o_2 {
    final Object owner;
    final Object listener;

    public o_2(Object owner, Object listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void a(l_2 form) {
        if (owner instanceof Activity) {
            form.a((Activity) owner, listener);
        }
    }
}
