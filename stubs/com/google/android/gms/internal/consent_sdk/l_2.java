// Stand-in for Google UMP's ConsentForm (R8 name consent_sdk.l_2): b(onLoad, onError) loads and hands
// itself to onLoad; a(activity, listener) "shows" it and reports it dismissed without error.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public class l_2 {
    public boolean n;

    public void b(o_2 onLoad, Object onError) {
        onLoad.a(this);
    }

    public void a(Activity activity, Object listener) {
        f0_2.a.post(() -> {
            if (listener instanceof da.a_2) {
                ((da.a_2) listener).a(null);
            }
        });
    }
}
