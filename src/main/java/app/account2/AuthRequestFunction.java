/*
 * Runs one of two two-argument actions, chosen by kind, over three values captured at
 * construction. Kind 0 sends a request through the ApiClient's HTTP client to the given base URL
 * and captured endpoint and returns the "data" object of the response. Any other kind stores a
 * JSON result and a flag into two captured holders and then invokes a close callback held in a
 * third. Casts depend on the kind, so the captured values must match it.
 */
package app.account2;

import java.io.Serializable;

import org.json.JSONObject;

import gd.Unit;
import td.Function0;
import td.Function2;
import ud.Intrinsics;

public final class AuthRequestFunction implements Function2 {
    public final int kind;
    public final Object first;
    public final Serializable second;
    public final Object third;

    public AuthRequestFunction(Object firstValue, Serializable serializable, Object thirdValue, int kind) {
        this.kind = kind;
        this.first = firstValue;
        this.second = serializable;
        this.third = thirdValue;
    }

    @Override // td.Function2
    public final Object invoke(Object firstArg, Object secondArg) {
        try {
            switch (this.kind) {
                case 0: {
                    ApiClient apiClient = (ApiClient) this.first;
                    String endpoint = (String) this.second;
                    JSONObject targetBody = (JSONObject) this.third;
                    String baseUrl = (String) firstArg;
                    LoginParams signal = (LoginParams) secondArg;
                    Intrinsics.checkNotNullParameter(baseUrl, "candidate");
                    Intrinsics.checkNotNullParameter(signal, "signal");
                    // The argument is checked under the name "candidate", so a null base URL is
                    // reported with that name. A response without "data" throws a JSONException,
                    // which is rethrown unchanged.
                    return new JSONObject(HttpTransport.sendRequest(apiClient.httpClient, baseUrl, endpoint, targetBody, null, null, null, null, null, signal, 248).body)
                            .getJSONObject("data");
                }
                default: {
                    ud.v_2 snapshot = (ud.v_2) this.first;
                    ud.r_2 dismissed = (ud.r_2) this.second;
                    ud.v_2 lastClose = (ud.v_2) this.third;
                    JSONObject it = (JSONObject) firstArg;
                    boolean wasIdentical = ((Boolean) secondArg).booleanValue();
                    // Both values are stored before the callback runs, so the callback can read
                    // the new JSON and flag from their holders.
                    snapshot.o = it;
                    dismissed.o = wasIdentical;
                    Function0 closeCallback = (Function0) lastClose.o;
                    // If no callback has been set in the third holder yet, the values are stored
                    // without any further action.
                    if (closeCallback != null) {
                        closeCallback.invoke();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
