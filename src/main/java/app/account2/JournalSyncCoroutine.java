package app.account2;

import android.content.Context;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.ads.AppSettings;
import app.ui.ReleaseJournalClient;

/**
 * Kind 0 sends a "do" request through ApiClient. Kind 1 submits a journal entry. Each constructor
 * fixes its kind.
 */
public final class JournalSyncCoroutine extends md.h_2 implements td.c_2 {
    public final int kind;
    public Object target;
    public final String url;
    public final Context context;
    public final JSONObject params;
    public final Object extra;

    public JournalSyncCoroutine(ApiClient apiClient, String str, Context context, JSONObject jSONObject, PollBudget pollBudget, kd.c_2 continuation) {
        super(2, continuation);
        this.kind = 0;
        this.target = apiClient;
        this.url = str;
        this.context = context;
        this.params = jSONObject;
        this.extra = pollBudget;
    }

    /**
     * In kind 1, target stays null until m() stores the coroutine scope there.
     */
    public JournalSyncCoroutine(ReleaseJournalActivity releaseJournalActivity, String str, String entry, JSONObject jSONObject, kd.c_2 continuation) {
        super(2, continuation);
        this.kind = 1;
        this.context = releaseJournalActivity;
        this.url = str;
        this.extra = entry;
        this.params = jSONObject;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        tg.s_2 scope = (tg.s_2) obj;
        kd.c_2 continuation = (kd.c_2) obj2;
        switch (this.kind) {
            case 0:
                // Every run works on a fresh copy made by m() and bound to the given continuation.
                return ((JournalSyncCoroutine) m(scope, continuation)).o(gd.t_2.a);
            default:
                return ((JournalSyncCoroutine) m(scope, continuation)).o(gd.t_2.a);
        }
    }

    @Override
    public final kd.c_2 m(Object obj, kd.c_2 continuation) {
        switch (this.kind) {
            case 0: {
                ApiClient apiClient = (ApiClient) this.target;
                PollBudget pollBudget = (PollBudget) this.extra;
                return new JournalSyncCoroutine(apiClient, this.url, this.context, this.params, pollBudget, continuation);
            }
            default: {
                JournalSyncCoroutine coroutine = new JournalSyncCoroutine((ReleaseJournalActivity) this.context, this.url, (String) this.extra, this.params, continuation);
                // Kind 1 keeps the scope argument in target. Kind 0 uses target for the ApiClient
                // and ignores obj.
                coroutine.target = obj;
                return coroutine;
            }
        }
    }

    @Override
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
                default: {
                    tg.s_2 scope = (tg.s_2) this.target;
                    ih.b_2.V(result);
                    ReleaseJournalActivity activity = (ReleaseJournalActivity) this.context;
                    String entry = (String) this.extra;
                    JSONObject params = this.params;
                    Object fallback = params;
                    Object outcome;
                    try {
                        // A failing submit is captured as a result value here rather than
                        // propagating.
                        outcome = ReleaseJournalClient.submit((ReleaseJournalClient) activity.journalClient.getValue(), apiUrl, entry, params);
                    } catch (Throwable e) {
                        outcome = ih.b_2.j(e);
                    }
                    // On failure the original params are returned instead
                    return gd.j_2.a(outcome) == null ? outcome : fallback;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions leave o() unwrapped, as their original type.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
