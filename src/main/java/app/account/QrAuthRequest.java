/*
 * Two-argument callback that posts data through AuthClient.requestDefaults to the candidate given
 * at call time and returns the response's data object. Type 0 sends auth_qr_inspect and any other
 * type sends auth_qr_decide, so one class serves both QR scan steps.
 */
package app.account;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/** Posts a QR authorization inspect or decide request and returns its "data" object. */
public final class QrAuthRequest implements Function2 {
    public QrAuthRequest(AuthClient client, JSONObject data, int type) {
        this.type = type;
        this.client = client;
        this.data = data;
    }

    public final int type;
    public final AuthClient client;
    public final JSONObject data;

    @Override
    public Object invoke(Object candidate, Object signal) {
        try {
            String authority = (String) candidate;
            CancellationSignal cancel = (CancellationSignal) signal;
            switch (type) {
                case 0: // QR scan inspect
                    // A response without a data object throws JSONException, which is rethrown
                    // unchanged through sneakyThrow.
                    return new JSONObject(AuthClient.requestDefaults(client, authority, "auth_qr_inspect", data, "POST", cancel, 16).text).getJSONObject("data");
                default: // QR scan decide
                    return new JSONObject(AuthClient.requestDefaults(client, authority, "auth_qr_decide", data, "POST", cancel, 16).text).getJSONObject("data");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
