// Stand-in for Google ID's GetGoogleIdOption (R8 name p8.a_2): a custom credential option for a server client id and nonce.
package p8;

import android.os.Bundle;
import androidx.credentials.GetCustomCredentialOption;

public class a_2 extends GetCustomCredentialOption {
    public a_2(String serverClientId, String nonce) {
        super("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", bundle(serverClientId, nonce), bundle(serverClientId, nonce), true);
    }

    static Bundle bundle(String serverClientId, String nonce) {
        Bundle b = new Bundle();
        b.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID", serverClientId);
        b.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_NONCE", nonce);
        return b;
    }
}
