package app.ui;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.account2.ApiClient;
import app.account2.PollBudget;
import app.account2.Reply;
import app.account2.SecureApiClient;
import app.ads.AppSettings;
import continuations.Continuation;
import coroutines.SuspendLambda;
import functions.Function2;
import lang.Unit;
import results.ResultKt;
import scopes.CoroutineScope;

/**
 * Requests $path on the stored api_url and returns the reply's "data" object. create copies every
 * captured argument into each new instance.
 */
public final class ApiFetchCoroutine extends SuspendLambda implements Function2 {
    public final PollBudget $session;
    public final ReleaseJournalActivity $activity;
    public final boolean $useCache;
    public final String $path;
    public final JSONObject $body;
    public final boolean $post;

    public ApiFetchCoroutine(PollBudget pollBudget, ReleaseJournalActivity releaseJournalActivity, boolean useCache, String path, JSONObject body, boolean post, Continuation continuation) {
        super(2, continuation);
        this.$session = pollBudget;
        this.$activity = releaseJournalActivity;
        this.$useCache = useCache;
        this.$path = path;
        this.$body = body;
        this.$post = post;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApiFetchCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApiFetchCoroutine(this.$session, this.$activity, this.$useCache, this.$path, this.$body, this.$post, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            PollBudget pollBudget = this.$session;
            // The poll budget is checked before the request and again after the reply arrives,
            // before the reply is parsed.
            pollBudget.checkBudget();
            boolean enabled = AppSettings.enabled;
            ReleaseJournalActivity releaseJournalActivity = this.$activity;
            String apiUrl = AppSettings.getPrefString(releaseJournalActivity, "api_url");
            // A missing api_url is passed on as an empty string, not null.
            if (apiUrl == null) {
                apiUrl = "";
            }
            Reply reply;
            // useCache selects the shared ApiClient instance. Otherwise a new SecureApiClient is
            // built for this call.
            if (this.$useCache) {
                int count = ReleaseJournalActivity.instanceCount;
                ApiClient apiClient = ApiClient.Companion.getInstance(releaseJournalActivity);
                reply = ApiClient.requestDefault(apiClient, apiUrl, this.$path, this.$body, this.$post ? "POST" : "GET", this.$session, 16);
            } else {
                SecureApiClient secureApiClient = new SecureApiClient(releaseJournalActivity);
                reply = SecureApiClient.sendRequest(secureApiClient, apiUrl, this.$path, this.$body, null, this.$post ? "POST" : "GET", null, null, null, this.$session, 232);
            }
            pollBudget.checkBudget();
            // A reply that is not JSON, or that has no "data" object, throws a JSONException here.
            return new JSONObject(reply.text).getJSONObject("data");
        } catch (Throwable error) {
            // Any throwable, including checked ones, leaves with its original type rather than
            // wrapped.
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
