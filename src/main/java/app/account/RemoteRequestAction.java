/*
 * Acts as a two-argument callback whose meaning is chosen by mode. Modes 0 and 1 send action with
 * payload as data for the given candidate and cancellation signal. Mode 0 goes through the
 * client's ApiClient2 and mode 1 through AuthClient.requestDefaults with POST; both return the
 * response's data object. Any other mode stores an account and a flag into shared Ref holders,
 * then runs the callback held in a third Ref so a waiting caller can pick up the result.
 */
package app.account;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/** Runs a data request for a candidate, or stores a delivered result and fires the pending callback. */
public final class RemoteRequestAction implements Function2 {
    public RemoteRequestAction(Object target, Serializable argument, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
    }

    public final int mode;
    public final Object target;
    public final Serializable argument;
    public final Object payload;

    @Override
    public Object invoke(Object first, Object second) {
        try {
            switch (mode) {
                case 0: {
                    AuthClient client = (AuthClient) target;
                    String action = (String) argument;
                    JSONObject data = (JSONObject) payload;
                    String candidate = (String) first;
                    QrRequestBudget signal = (QrRequestBudget) second;
                    // getJSONObject throws when the response has no data object; that error leaves
                    // through sneakyThrow unchanged.
                    return new JSONObject(ApiClient2.sendRequest(client.requester, candidate, action, data, null, null, null, null, null, signal, 248).text)
                            .getJSONObject("data");
                }
                case 1: {
                    AuthClient client = (AuthClient) target;
                    String action = (String) argument;
                    JSONObject data = (JSONObject) payload;
                    String candidate = (String) first;
                    QrRequestBudget signal = (QrRequestBudget) second;
                    return new JSONObject(AuthClient.requestDefaults(client, candidate, action, data, "POST", signal, 16).text)
                            .getJSONObject("data");
                }
                default: {
                    // LanProxyView's refs (its share tab's account, first-load flag and tab listener).
                    vd.v_2 result = (vd.v_2) target;
                    vd.r_2 flag = (vd.r_2) argument;
                    vd.v_2 callbackRef = (vd.v_2) payload;
                    JSONObject account = (JSONObject) first;
                    // Unboxing means second must be a non-null Boolean.
                    boolean value = (Boolean) second;

                    result.o = account;
                    flag.o = value;
                    // The callback is read at call time, so one registered after construction
                    // still fires; with none set yet, the values stay in the Refs for later
                    // reading.
                    Function0 callback = (Function0) callbackRef.o;
                    if (callback != null) {
                        callback.invoke();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
