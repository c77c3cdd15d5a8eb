/*
 * Coroutine body that fetches one release-journal document from the configured API and returns its
 * data object. It checks the request budget before and after the call, picks the shared
 * SessionApiClient or a new ApiClient, and sends POST or GET as asked. create rebuilds the task
 * with the same arguments for each new continuation, and invoke runs that new copy.
 */
package app.home;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.account.ApiClient;
import app.account.QrRequestBudget;
import app.account.ReplyMessage;
import app.account.SessionApiClient;
import app.ads.AppSettings;
import async.CoroutineScope;
import core.Unit;
import coroutines.Continuation;
import functions.BiProducer;
import suspending.CoroutineBase;

public final class JournalFetchTask extends CoroutineBase implements BiProducer {
    public final QrRequestBudget budget;
    public final ReleaseJournalActivity activity;
    /**
     * When true the shared SessionApiClient instance serves the request; otherwise a new ApiClient
     * is built for this call.
     */
    public final boolean useSessionClient;
    public final String path;
    public final JSONObject body;
    public final boolean usePost;

    public JournalFetchTask(QrRequestBudget qrRequestBudget, ReleaseJournalActivity releaseJournalActivity, boolean z, String str, JSONObject jSONObject, boolean z2, Continuation continuation) {
        super(2, continuation);
        this.budget = qrRequestBudget;
        this.activity = releaseJournalActivity;
        this.useSessionClient = z;
        this.path = str;
        this.body = jSONObject;
        this.usePost = z2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the copy made by create rather than this instance, so each invocation starts from
        // its own object.
        return ((JournalFetchTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        JSONObject jSONObject = this.body;
        boolean z = this.usePost;
        return new JournalFetchTask(this.budget, this.activity, this.useSessionClient, this.path, jSONObject, z, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            com.bumptech.glide.d_2.K(obj);
            QrRequestBudget qrRequestBudget = this.budget;
            // The budget is checked before the request and again after it, and the same budget
            // object is handed to whichever client sends the request.
            qrRequestBudget.checkBudget();
            boolean z = AppSettings.enabled;
            ReleaseJournalActivity releaseJournalActivity = this.activity;
            String pref = AppSettings.getPrefString(releaseJournalActivity, "api_url");
            // A missing api_url pref becomes an empty base URL rather than null.
            String apiUrl = pref == null ? "" : pref;
            ReplyMessage reply;
            if (this.useSessionClient) {
                int i = ReleaseJournalActivity.REQUEST_CODE;
                SessionApiClient sessionApiClient = SessionApiClient.Companion.getInstance(releaseJournalActivity);
                String method = this.usePost ? "POST" : "GET";
                reply = SessionApiClient.requestDefault$default(sessionApiClient, apiUrl, this.path, this.body, method, this.budget, 16);
            } else {
                ApiClient apiClient = new ApiClient(releaseJournalActivity);
                String method = this.usePost ? "POST" : "GET";
                reply = ApiClient.request$default(apiClient, apiUrl, this.path, this.body, null, method, null, null, null, this.budget, 232);
            }
            qrRequestBudget.checkBudget();
            // Throws JSONException if the reply is not a JSON object or has no data object, and
            // that exception is rethrown below.
            return new JSONObject(reply.text).getJSONObject("data");
        } catch (Throwable throwable) {
            // Any failure, checked or unchecked, reaches the caller unchanged.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
