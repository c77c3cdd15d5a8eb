/*
 * Holds the state of an in-progress AccountLinkViewModel.linkAccount call so that call can be
 * resumed later. When a result arrives, o stores it in resumeValue, sets the high bit of
 * resumeLabel and calls linkAccount again with null and false arguments plus this object.
 * linkAccount is then expected to read its inputs and progress from these fields instead of from
 * its parameters.
 */
package app.account;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileContinuation extends nd.c_2 {
    public LoginRequest coroutineState;
    public final AccountLinkViewModel owner;
    public JSONObject profileJson;
    public String profileId;
    public JSONObject requestJson;
    public String requestMethod;
    public boolean resumedFlag;
    public Object resumeValue;
    public int resumeLabel;

    public ProfileContinuation(AccountLinkViewModel linkViewModel, nd.c_2 continuation) {
        super(continuation);
        this.owner = linkViewModel;
    }

    @Override
    public final Object o(Object obj) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            AuthException, JSONException {
        this.resumeValue = obj;
        // Sets the sign bit of resumeLabel while keeping its other bits, marking this call as a
        // resumption.
        this.resumeLabel |= Integer.MIN_VALUE;
        AccountLinkViewModel linkViewModel = this.owner;
        return linkViewModel.linkAccount(null, null, false, null, this);
    }
}
