/*
 * Runs one of several account network jobs for AccountManagementActivity as a Kotlin suspend
 * lambda, and the branch number fixed at construction picks the job. A caller invokes it with a
 * scope and a completion. invoke asks create for a fresh copy bound to that completion and runs
 * invokeSuspend on the copy. The body never suspends: each branch makes its blocking request on
 * the calling thread and returns the result directly. Any exception, checked ones included,
 * reaches the caller unchanged.
 */
package app.account;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class AccountTaskCoroutine extends SuspendLambda implements Function2 {
    /**
     * Selects the job: 0 and 1 both fetch the user's profile, 2 posts an auth_logout request, and
     * any other value requests the ticket list.
     */
    public final int branch;
    public final AccountManagementActivity activity;

    public AccountTaskCoroutine(int branch, Continuation continuation, AccountManagementActivity accountManagementActivity) {
        super(2, continuation);
        this.branch = branch;
        this.activity = accountManagementActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        int branch = this.branch;
        Continuation completion = (Continuation) continuation;
        switch (branch) {
            case 0:
                return ((AccountTaskCoroutine) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((AccountTaskCoroutine) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            case 2:
            default:
                return ((AccountTaskCoroutine) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object value, Continuation continuation) {
        // Branches 0 to 2 are copied as they are, and any other value becomes 3, which still lands
        // in the ticket-list default of invokeSuspend.
        int branch = this.branch;
        switch (branch) {
            case 0:
                return new AccountTaskCoroutine(0, continuation, this.activity);
            case 1:
                return new AccountTaskCoroutine(1, continuation, this.activity);
            case 2:
                return new AccountTaskCoroutine(2, continuation, this.activity);
            default:
                return new AccountTaskCoroutine(3, continuation, this.activity);
        }
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object result) {
        try {
            int branch = this.branch;
            AccountManagementActivity accountManagementActivity = this.activity;
            switch (branch) {
                case 0:
                    // throwOnFailure rethrows when the resumed result is a failure; with the Unit
                    // that invoke passes, it does nothing.
                    ResultKt.throwOnFailure(result);
                    return AccountProfiles.fetchMyProfile(accountManagementActivity);
                case 1:
                    ResultKt.throwOnFailure(result);
                    return AccountProfiles.fetchMyProfile(accountManagementActivity);
                case 2: {
                    ResultKt.throwOnFailure(result);
                    int mode = AccountManagementActivity.DEFAULT_MODE;
                    return AuthClient.requestDefaults$default(AuthClient.helper.forContext(accountManagementActivity), AccountManagementActivity.getAccountKey(accountManagementActivity), "auth_logout", new JSONObject(), "POST", null, 48);
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    int mode = AccountManagementActivity.DEFAULT_MODE;
                    // The response body must be a JSON object holding an object under "data";
                    // otherwise the JSONObject constructor or getJSONObject throws JSONException,
                    // which rethrow passes on unchanged.
                    String body = AuthClient.requestDefaults$default(AuthClient.helper.forContext(accountManagementActivity), AccountManagementActivity.getAccountKey(accountManagementActivity), "ticket_list", new JSONObject(), "GET", null, 48).body;
                    return new JSONObject(body).getJSONObject("data");
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
