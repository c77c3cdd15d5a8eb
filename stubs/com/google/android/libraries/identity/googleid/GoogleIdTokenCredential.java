// Stand-in for Google ID's GoogleIdTokenCredential: reads the id token from a credential's data.
// No Google account exists here, so no such credential is ever returned.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    final String idToken;

    GoogleIdTokenCredential(String idToken) {
        this.idToken = idToken;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String token = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN");
        if (token == null) {
            throw new IllegalArgumentException("No Google ID token in the credential data");
        }
        return new GoogleIdTokenCredential(token);
    }

    public String getIdToken() {
        return idToken;
    }
}
