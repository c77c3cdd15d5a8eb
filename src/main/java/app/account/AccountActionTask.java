/*
 * One coroutine class carries four account requests, selected by action. Actions 0 and 1 both
 * fetch the current profile, action 2 posts auth_logout, and any other value fetches ticket_list
 * and returns its data object. invoke always clones the task through create with the new
 * continuation and runs invokeSuspend with NoResult. The instance handed to a launcher therefore
 * acts only as a template.
 */
package app.account;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import async.TaskScope;
import coroutines.Continuation;
import coroutines.tasks.CoroutineBase;
import functions.BiProducer;
import values.NoResult;

public final class AccountActionTask extends CoroutineBase implements BiProducer {
    public final int action;
    public final AccountManagementActivity activity;

    public AccountActionTask(int action, Continuation continuation, AccountManagementActivity activity) {
        super(2, continuation);
        this.action = action;
        this.activity = activity;
    }

    @Override // functions.BiProducer
    public final Object invoke(Object scope, Object continuation) {
        int action = this.action;
        TaskScope taskScope = (TaskScope) scope;
        Continuation next = (Continuation) continuation;
        switch (action) {
            case 0:
                return ((AccountActionTask) create(taskScope, next)).invokeSuspend(NoResult.INSTANCE);
            case 1:
                return ((AccountActionTask) create(taskScope, next)).invokeSuspend(NoResult.INSTANCE);
            case 2:
                return ((AccountActionTask) create(taskScope, next)).invokeSuspend(NoResult.INSTANCE);
            default:
                return ((AccountActionTask) create(taskScope, next)).invokeSuspend(NoResult.INSTANCE);
        }
    }

    @Override // coroutines.tasks.CoroutineBase
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.action) {
            case 0:
                return new AccountActionTask(0, continuation, this.activity);
            case 1:
                return new AccountActionTask(1, continuation, this.activity);
            case 2:
                return new AccountActionTask(2, continuation, this.activity);
            default:
                // Every action above 2 is stored as 3 in the clone, for example 7 becomes 3, and
                // it still takes the default branch of invokeSuspend.
                return new AccountActionTask(3, continuation, this.activity);
        }
    }

    @Override // coroutines.tasks.CoroutineBase
    public final Object invokeSuspend(Object result) {
        try {
            int action = this.action;
            AccountManagementActivity activity = this.activity;
            switch (action) {
                case 0: {
                    com.bumptech.glide.d_2.K(result);
                    AccountProfileManager manager = AccountProfileManager.INSTANCE;
                    return AccountProfileManager.fetchCurrentProfile(activity);
                }
                case 1: {
                    com.bumptech.glide.d_2.K(result);
                    AccountProfileManager manager = AccountProfileManager.INSTANCE;
                    return AccountProfileManager.fetchCurrentProfile(activity);
                }
                case 2: {
                    com.bumptech.glide.d_2.K(result);
                    int state = AccountManagementActivity.defaultState;
                    // Posts an empty JSON body to the API URL resolved for this activity, using
                    // the session client from authHelper, and returns the raw response object.
                    return SessionApiClient.request(SessionApiClient.authHelper.get(activity), AccountManagementActivity.getApiUrl(activity), "auth_logout", new JSONObject(), "POST", null, 48);
                }
                default: {
                    com.bumptech.glide.d_2.K(result);
                    int state = AccountManagementActivity.defaultState;
                    // Only the response body is parsed, and only its "data" object is returned;
                    // getJSONObject throws JSONException if that key is missing or not an object.
                    String body = SessionApiClient.request(SessionApiClient.authHelper.get(activity), AccountManagementActivity.getApiUrl(activity), "ticket_list", new JSONObject(), "GET", null, 48).body;
                    return new JSONObject(body).getJSONObject("data");
                }
            }
        } catch (Throwable thrown) {
            // Failures propagate with their original type through sneakyThrow instead of being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
