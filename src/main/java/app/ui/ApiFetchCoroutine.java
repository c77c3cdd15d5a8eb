/*
 * Runs one API request as a coroutine body and returns the "data" object of the JSON reply. The
 * six captured fields are set once in the constructor. create copies them into a new instance for
 * each continuation, and invoke builds that instance and then runs invokeSuspend with Unit. The
 * body calls ensureActive on the session budget before and after the request, reads the base URL
 * from preferences, and uses $useCache to choose one of two clients.
 */
package app.ui;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.account.ApiClient2;
import app.account.ApiResponse;
import app.account.AuthClient;
import app.account.QrRequestBudget;
import app.ads.AppSettings;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import lang.Unit;
import results.ResultKt;
import kotlinx.coroutines.CoroutineScope;

public final class ApiFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QrRequestBudget $session;
    public final ReleaseJournalActivity $activity;
    public final boolean $useCache;
    public final String $path;
    public final JSONObject $body;
    public final boolean $post;

    public ApiFetchCoroutine(QrRequestBudget pollBudget, ReleaseJournalActivity releaseJournalActivity, boolean useCache, String path, JSONObject body, boolean post, Continuation continuation) {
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
            QrRequestBudget pollBudget = this.$session;
            pollBudget.ensureActive();
            boolean enabled = AppSettings.enabled;
            ReleaseJournalActivity releaseJournalActivity = this.$activity;
            String apiUrl = AppSettings.getPrefString(releaseJournalActivity, "api_url");
            // A missing "api_url" preference becomes an empty base URL, so the request is still
            // sent using $path alone instead of failing here.
            if (apiUrl == null) {
                apiUrl = "";
            }
            ApiResponse reply;
            // When $useCache is true, the shared AuthClient instance for the activity is used;
            // otherwise a new ApiClient2 is built for this one call. Both clients get "POST" when
            // $post is true and "GET" otherwise.
            if (this.$useCache) {
                AuthClient apiClient = AuthClient.getInstance(releaseJournalActivity);
                reply = AuthClient.requestDefaults(apiClient, apiUrl, this.$path, this.$body, this.$post ? "POST" : "GET", this.$session, 16);
            } else {
                ApiClient2 secureApiClient = new ApiClient2(releaseJournalActivity);
                reply = ApiClient2.sendRequest(secureApiClient, apiUrl, this.$path, this.$body, null, this.$post ? "POST" : "GET", null, null, null, this.$session, 232);
            }
            // ensureActive is called again after the reply arrives, so the budget is re-checked
            // before any parsing work is done.
            pollBudget.ensureActive();
            // Throws JSONException if the reply text is not JSON or has no "data" object. The
            // catch below passes it on unchanged, checked or not.
            return new JSONObject(reply.text).getJSONObject("data");
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
