/*
 * Holds two unrelated two-argument callbacks in one class and picks one by mode. Mode 0 posts a
 * JSON body to a candidate host through the auth client's API client and returns the "data" object
 * of the reply. Any other mode writes a result object and a boolean into shared Ref holders and
 * then runs a pending callback, so the holders are already filled when that callback runs.
 */
package app.account;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class ApiCallback implements Function2 {
    public final int mode;
    public final Object first;
    public final Serializable second;
    public final Object third;

    /**
     * What the three slots hold depends on the mode. In mode 0 they are the auth client, a request
     * string and the request body. In any other mode they are the result holder, the boolean
     * holder and the callback holder.
     */
    public ApiCallback(Object obj, Serializable serializable, Object obj2, int i) {
        this.mode = i;
        this.first = obj;
        this.second = serializable;
        this.third = obj2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        try {
            switch (this.mode) {
                case 0: {
                    // Sends the request to the given candidate and returns its "data" object.
                    AuthClient authClient = (AuthClient) this.first;
                    String str2 = (String) this.second;
                    JSONObject jSONObject = (JSONObject) this.third;
                    String str = (String) obj;
                    CancelSignal cancelSignal = (CancelSignal) obj2;
                    Intrinsics.checkNotNullParameter(str, "candidate");
                    Intrinsics.checkNotNullParameter(cancelSignal, "signal");
                    SecureApiClient secureApiClient = authClient.apiClient;
                    // Parsing throws JSONException if the body is not a JSON object or has no
                    // "data" object. The cancel signal is passed through to the request.
                    return new JSONObject(SecureApiClient.sendRequest$default(secureApiClient, str, str2, jSONObject, null, null, null, null, null, cancelSignal, 248).body).getJSONObject("data");
                }
                default: {
                    // Stores the result and flag, then runs the pending callback if one is set.
                    Ref.ObjectRef resultRef = (Ref.ObjectRef) this.first;
                    Ref.BooleanRef flagRef = (Ref.BooleanRef) this.second;
                    Ref.ObjectRef callbackRef = (Ref.ObjectRef) this.third;
                    JSONObject jSONObject = (JSONObject) obj;
                    boolean booleanValue = ((Boolean) obj2).booleanValue();
                    // Both values are stored before the callback holder is read, so a callback
                    // that runs sees the new result and flag.
                    resultRef.element = jSONObject;
                    flagRef.element = booleanValue;
                    Function0 callback = (Function0) callbackRef.element;
                    if (callback != null) {
                        callback.invoke();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Each throwable, JSONException included, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
