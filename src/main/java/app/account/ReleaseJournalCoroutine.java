/*
 * Runs one of two fetches, picked by the state each constructor fixes. State 0 sends a request
 * through SessionApiClient whose action name is the params' do value, using the given URL or the
 * stored api_url. State 1 asks the activity's PublicCache for data and falls back to the params
 * object itself when the outcome is not accepted. m makes a fresh copy with the given
 * continuation, and C runs that copy's o with jd.t_2.a.
 */
package app.account;

import android.content.Context;

import app.ads.AppSettings;
import app.home.PublicCache;
import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class ReleaseJournalCoroutine extends pd.h_2 implements wd.c_2 {
    public final int state;
    public final Context context;
    public final String apiUrl;
    /**
     * Holds a string when state is 1 and the QrRequestBudget when state is 0; the constructors
     * pair each state with its type.
     */
    public final Object input;
    public final JSONObject params;
    /**
     * Holds the SessionApiClient in state 0; in state 1, m sets it to the object passed in, which
     * o reads as the scope.
     */
    public Object host;

    public ReleaseJournalCoroutine(ReleaseJournalActivity activity, String apiUrl, String username, JSONObject jSONObject, nd.c_2 continuation) {
        super(2, continuation);
        this.state = 1;
        this.context = activity;
        this.apiUrl = apiUrl;
        this.input = username;
        this.params = jSONObject;
    }

    public ReleaseJournalCoroutine(SessionApiClient sessionApiClient, String apiUrl, Context context, JSONObject jSONObject, QrRequestBudget requestBudget, nd.c_2 continuation) {
        super(2, continuation);
        this.state = 0;
        this.host = sessionApiClient;
        this.apiUrl = apiUrl;
        this.context = context;
        this.params = jSONObject;
        this.input = requestBudget;
    }

    @Override
    public final nd.c_2 m(Object obj, nd.c_2 continuation) {
        final int i = this.state;
        switch (i) {
            case 0: {
                SessionApiClient sessionApiClient = (SessionApiClient) this.host;
                QrRequestBudget requestBudget = (QrRequestBudget) this.input;
                String apiUrl = this.apiUrl;
                nd.c_2 handOfMultipleAcceptancePending = continuation;
                // Copies keep the client, URL, context, params and budget, so each run starts from
                // the same inputs.
                return new ReleaseJournalCoroutine(sessionApiClient, apiUrl, this.context, this.params, requestBudget, handOfMultipleAcceptancePending);
            }
            default: {
                ReleaseJournalActivity context = (ReleaseJournalActivity) this.context;
                String apiUrl2 = this.apiUrl;
                String apiUrl3 = (String) this.input;
                JSONObject params = this.params;
                ReleaseJournalCoroutine handOfMultipleAcceptance = new ReleaseJournalCoroutine(context, apiUrl2, apiUrl3, params, continuation);
                // Only state 1 keeps m's first argument, storing it on the copy before the copy
                // runs.
                handOfMultipleAcceptance.host = obj;
                return handOfMultipleAcceptance;
            }
        }
    }

    @Override
    public final Object C(Object scope, Object continuationArg) {
        final int i = this.state;
        wg.s_2 coroutineScope = (wg.s_2) scope;
        nd.c_2 continuation = (nd.c_2) continuationArg;
        switch (i) {
            case 0:
                return ((ReleaseJournalCoroutine) m(coroutineScope, continuation)).o(jd.t_2.a);
            default:
                return ((ReleaseJournalCoroutine) m(coroutineScope, continuation)).o(jd.t_2.a);
        }
    }

    @Override
    public final Object o(Object obj) {
        try {
            int i = this.state;
            Object input = this.input;
            String apiUrl = this.apiUrl;
            Context context = this.context;
            switch (i) {
                case 0: {
                    com.bumptech.glide.d_2.K(obj);
                    SessionApiClient sessionApiClient = (SessionApiClient) this.host;
                    String apiUrlText2 = apiUrl;
                    // A null apiUrl falls back to the stored api_url and then to an empty string,
                    // so the request always gets a non-null URL.
                    if (apiUrlText2 == null) {
                        boolean prefsInitialized = AppSettings.enabled;
                        String apiUrlText = AppSettings.getPrefString(context, "api_url");
                        apiUrlText2 = apiUrlText;
                        if (apiUrlText == null) {
                            apiUrlText2 = "";
                        }
                    }

                    JSONObject params = this.params;
                    // getString throws when params has no do key, and that failure propagates
                    // through the outer catch.
                    String action = params.getString("do");
                    xd.k_2.e(action, "getString(...)");
                    // The whole params object, do key included, is sent as the body, with a null
                    // method and the budget from input.
                    return SessionApiClient.requestDefault(sessionApiClient, apiUrlText2, action, params, null, (QrRequestBudget) input, 24);
                }
                default: {
                    wg.s_2 scope = (wg.s_2) this.host;
                    com.bumptech.glide.d_2.K(obj);
                    ReleaseJournalActivity activity = (ReleaseJournalActivity) context;
                    String username = (String) input;
                    JSONObject params2 = this.params;
                    // params is the fallback result, returned when the fetch outcome is not
                    // accepted below.
                    Object resultObject = params2;
                    Object resultOrFailure;
                    try {
                        resultOrFailure = PublicCache.fetch((PublicCache) activity.publicCache.getValue(), apiUrl, username, params2);
                    } catch (Throwable th) {
                        // Anything thrown by the fetch is passed to com.bumptech.glide.d_2.g, and
                        // that result is checked below instead of escaping.
                        resultOrFailure = com.bumptech.glide.d_2.g(th);
                    }

                    // The outcome replaces params only when jd.j_2.a returns null for it;
                    // otherwise the caller gets params back.
                    if (jd.j_2.a(resultOrFailure) == null) {
                        resultObject = resultOrFailure;
                    }

                    return resultObject;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
