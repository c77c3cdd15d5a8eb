/*
 * Kind 0 of JournalSyncCoroutine (its constructor and branches), constructed nowhere in the tree (its ApiClient
 * and PollBudget are the parked copies), moved out unchanged; it moves back into JournalSyncCoroutine when a
 * caller joins the build.
 * Not compiled: the fields and m() / o() are JournalSyncCoroutine's.
 */
package app.account2;

import android.content.Context;

import org.json.JSONObject;

import app.ads.AppSettings;

final class JournalSyncCoroutine_parked {
    public JournalSyncCoroutine(ApiClient apiClient, String str, Context context, JSONObject jSONObject, PollBudget pollBudget, kd.c_2 continuation) {
        super(2, continuation);
        this.kind = 0;
        this.target = apiClient;
        this.url = str;
        this.context = context;
        this.params = jSONObject;
        this.extra = pollBudget;
    }


    public final Object C(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Every run works on a fresh copy made by m() and bound to the given continuation.
                return ((JournalSyncCoroutine) m(scope, continuation)).o(gd.t_2.a);
        }
    }

    public final kd.c_2 m(Object obj, kd.c_2 continuation) {
        switch (this.kind) {
            case 0: {
                ApiClient apiClient = (ApiClient) this.target;
                PollBudget pollBudget = (PollBudget) this.extra;
                return new JournalSyncCoroutine(apiClient, this.url, this.context, this.params, pollBudget, continuation);
            }
        }
    }

    public final Object o(Object result) {
        try {
            String apiUrl = this.url;
            switch (this.kind) {
                case 0: {
                    ih.b_2.V(result);
                    ApiClient apiClient = (ApiClient) this.target;
                    // Without an explicit URL, api_url from the config is used. A missing config
                    // value becomes "" rather than null.
                    if (apiUrl == null) {
                        boolean enabled = AppSettings.enabled;
                        apiUrl = AppSettings.getPrefString(this.context, "api_url");
                        if (apiUrl == null) {
                            apiUrl = "";
                        }
                    }
                    JSONObject params = this.params;
                    // params must contain "do". If it doesn't, getString throws JSONException,
                    // which the outer catch rethrows unchanged.
                    String action = params.getString("do");
                    ud.j_2.e(action, "getString(...)");
                    return ApiClient.requestDefault$default(apiClient, apiUrl, action, params, null, (PollBudget) this.extra, 24);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
