/*
 * Provides two request-flow steps as a two-argument function, chosen by `kind`. Kind 0 sends a
 * request through the store's API and returns the "data" object of the JSON reply. The other kind
 * stores a result and a flag in shared holders and then runs a pending action. The three
 * constructor fields hold different types per kind and are cast when invoked, so the constructor
 * caller must pass matching objects.
 */
package app.account;

import java.io.Serializable;

import org.json.JSONObject;

import base.Unit;
import functions.Action;
import functions.BiProducer;
import refs.ChoiceState;
import refs.StringRef;

public final class JobStepFunction implements BiProducer {
    public final Object primary;
    public final Serializable secondary;
    public final Object tertiary;
    public final int kind;

    public JobStepFunction(Object primary, Serializable secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            switch (this.kind) {
                case 0: {
                    SessionApiClient store = (SessionApiClient) this.primary;
                    String str = (String) this.secondary;
                    JSONObject jSONObject = (JSONObject) this.tertiary;
                    String candidate = (String) obj;
                    QrRequestBudget signal = (QrRequestBudget) obj2;
                    // The first argument is sent as the endpoint-like candidate together with the
                    // captured string, parameters and budget; a body that is not JSON or has no
                    // "data" object makes the JSONException escape through rethrow.
                    return new JSONObject(ApiClient.request$default(store.api, candidate, str, jSONObject, null, null, null, null, null, signal, 248).body)
                            .getJSONObject("data");
                }
                default: {
                    StringRef stringRef = (StringRef) this.primary;
                    ChoiceState choiceState = (ChoiceState) this.secondary;
                    StringRef stringRef2 = (StringRef) this.tertiary;
                    JSONObject result = (JSONObject) obj;
                    boolean booleanValue = (Boolean) obj2;
                    // Both holders are written before the pending action runs, so the action sees
                    // the new result and flag; a null action leaves only the stored values.
                    stringRef.value = result;
                    choiceState.value = booleanValue;
                    Action action = (Action) stringRef2.value;
                    if (action != null) {
                        action.invoke();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
