/*
 * Runs one request for a ReleaseJournalActivity and returns the object under the "data" key of the
 * JSON reply. C builds a fresh copy through l, which binds the given continuation, and then runs o
 * on it. o reads the base URL from the "api_url" preference and sends path and params as POST or
 * GET, through either AuthClient or a new ApiRequester. It checks the shared QrRequestBudget
 * before and after the call, and any failure, checked or not, leaves o unchanged.
 */
package app.ui;

import app.ads.AppSettings;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class ReleaseJournalFetcher extends nd.h_2 implements ud.c_2 {
    public final app.account.QrRequestBudget budget;
    public final ReleaseJournalActivity activity;
    public final boolean useApi;
    public final String path;
    public final JSONObject params;
    public final boolean post;

    /**
     * z (useApi) picks the client, true for AuthClient and false for ApiRequester; z2 (post) picks
     * the method, true for POST and false for GET.
     */
    public ReleaseJournalFetcher(app.account.QrRequestBudget budget, ReleaseJournalActivity releaseJournalActivity, boolean z, String str, JSONObject jSONObject, boolean z2, ld.c_2 continuation) {
        super(2, continuation);
        this.budget = budget;
        this.activity = releaseJournalActivity;
        this.useApi = z;
        this.path = str;
        this.params = jSONObject;
        this.post = z2;
    }

    @Override // ud.c_2
    public final Object C(Object obj, Object obj2) {
        return ((ReleaseJournalFetcher) l((ug.s_2) obj, (ld.c_2) obj2)).o(hd.t_2.a);
    }

    @Override // nd.h_2
    public final ld.c_2 l(Object obj, ld.c_2 continuation) {
        JSONObject jSONObject = this.params;
        boolean z = this.post;
        return new ReleaseJournalFetcher(this.budget, this.activity, this.useApi, this.path, jSONObject, z, continuation);
    }

    @Override // nd.h_2
    public final Object o(Object obj) {
        String str;
        app.account.Reply reply;
        try {
            w7.d_2.z(obj);
            app.account.QrRequestBudget budget = this.budget;
            // The budget is checked here and again once the reply is in, so whatever checkBudget
            // enforces applies on both sides of the network call.
            budget.checkBudget();
            boolean enabled = app.ads.AppSettings.enabled;
            str = app.ads.AppSettings.getPrefString(this.activity, "api_url");
            // A missing preference becomes an empty base URL rather than null, so both clients
            // always receive a string.
            if (str == null) {
                str = "";
            }
            if (this.useApi) {
                int requestCount = ReleaseJournalActivity.requestCount;
                app.account.AuthClient client = app.account.AuthClient.Companion.getInstance(this.activity);
                String str2 = this.post ? "POST" : "GET";
                app.account.QrRequestBudget budget2 = this.budget;
                reply = app.account.AuthClient.requestDefaults(client, str, this.path, this.params, str2, budget2, 16);
            } else {
                app.account.ApiRequester apiRequester = new app.account.ApiRequester(this.activity);
                String str3 = this.post ? "POST" : "GET";
                app.account.QrRequestBudget budget3 = this.budget;
                reply = app.account.ApiRequester.requestDefaults(apiRequester, str, this.path, this.params, null, str3, null, null, null, budget3, 232);
            }
            budget.checkBudget();
            // Under org.json, reply text that is not a JSON object, or that has no "data" object,
            // throws JSONException, which reaches the caller through sneakyThrow.
            return new JSONObject(reply.text).getJSONObject("data");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
