// Method l() of LocationUploadCallback: Firebase messaging library code (its broadcast processor's 402
// fallback to the bound service) merged into the app class; only the (context, intent, ordered)
// constructor, which nothing in the build calls, leads to it. Moved out unchanged; it moves back into
// LocationUploadCallback when a caller of that constructor joins the build.
package app.ads;

import android.content.Intent;

final class LocationUploadCallback_library {
    @Override
    public Object l(o8.o_2 response) {
        Intent intent = (Intent) this.callback;
        // A 402 result on newer platforms falls back to the bound-service path
        return (s7.b_2.g() && ((Integer) response.i()).intValue() == 402) ? ab.m_2.a(this.context, intent, this.locationAvailable).f(new n.a_2(1), new ab.l_2(0)) : response;
    }
}
