// Stand-in for androidx.credentials' CredentialManager.getCredential (R8 name t0.c_2). Google sign-in runs
// through the play-services bridge, which is not served: this stand-in has no account and always answers
// that no credential is available.
package t0;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    public static l_2 a(Context context, Object request) throws u0.f_2 {
        throw new u0.f_2("No credentials available");
    }
}
