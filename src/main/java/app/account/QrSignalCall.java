/*
 * Runs a QR-authorisation request against a given origin and returns the "data" object from the
 * JSON reply. The caller supplies the origin string and a QrRequestBudget on each call, while the
 * client and request body are fixed at construction. Mode 0 calls the "auth_qr_inspect" endpoint,
 * and any other mode calls "auth_qr_decide". Both send the same body by POST.
 */
package app.account;

import org.json.JSONObject;

import functions.BiProducer;
import internal.Checks;

public final class QrSignalCall implements BiProducer {
    public final int mode;
    public final SessionApiClient client;
    public final JSONObject body;

    /**
     * Mode 0 selects inspect and any other value selects decide. body may be null at construction,
     * but call then fails its non-null check.
     */
    public QrSignalCall(SessionApiClient client, JSONObject body, int mode) {
        this.mode = mode;
        this.client = client;
        this.body = body;
    }

    @Override
    public final Object call(Object obj, Object obj2) {
        try {
            switch (this.mode) {
                case 0:
                    // The first argument is the target origin, checked under the name "candidate".
                    // The second is the QrRequestBudget passed on to the request.
                    String origin = (String) obj;
                    QrRequestBudget signal = (QrRequestBudget) obj2;
                    Checks.checkNotNullParameter(origin, "candidate");
                    Checks.checkNotNullParameter(signal, "signal");
                    JSONObject body = this.body;
                    // A null body fails here, before any request is sent.
                    Checks.checkNotNull(body);
                    String str =
                            SessionApiClient.requestDefault(
                                            this.client,
                                            origin,
                                            "auth_qr_inspect",
                                            body,
                                            "POST",
                                            signal,
                                            16)
                                    .body;
                    // Throws JSONException if the response body is not a JSON object or lacks an
                    // object under "data". sneakyThrow rethrows it unchecked.
                    return new JSONObject(str).getJSONObject("data");
                default:
                    String origin2 = (String) obj;
                    QrRequestBudget signal2 = (QrRequestBudget) obj2;
                    Checks.checkNotNullParameter(origin2, "candidate");
                    Checks.checkNotNullParameter(signal2, "signal");
                    JSONObject body2 = this.body;
                    Checks.checkNotNull(body2);
                    // This is the same request path as mode 0 except for the endpoint name, so the
                    // two branches must be kept in step when either changes.
                    String str2 =
                            SessionApiClient.requestDefault(
                                            this.client,
                                            origin2,
                                            "auth_qr_decide",
                                            body2,
                                            "POST",
                                            signal2,
                                            16)
                                    .body;
                    return new JSONObject(str2).getJSONObject("data");
            }
        } catch (Throwable throwable) {
            // Checked exceptions leave call unchanged rather than wrapped, because BiProducer.call
            // declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
