/*
 * One coroutine class for four account requests, selected by step. Steps 0 and 1 fetch the profile
 * through ProfileRepository, and step 2 posts auth_logout with the session token. Step 3 or above
 * sends a GET for ticket_list and returns the response's data object. invoke and create build a
 * fresh instance for the same activity and run it with Unit. Any failure from the request or from
 * JSON parsing is rethrown unchanged through rethrow.
 */
package app.account2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

public final class SessionRequestCoroutine extends SuspendLambda implements Function2 {

    public final AccountManagementActivity activity;

    /**
     * 0 and 1 fetch the profile, 2 logs out, and any other value lists tickets. create maps every
     * value above 2 to 3.
     */
    public final int step;

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            String responseString;
            int step = this.step;
            SingletonHolder holder = ApiClient.holder;
            AccountManagementActivity activity = this.activity;

            // None of these calls takes a continuation, so each request runs to completion on the
            // thread that resumes this coroutine.
            switch (step) {

                case 0: {
                    ResultKt.throwOnFailure(result);
                    return ProfileRepository.fetchProfile(activity);
                }
                case 1: {
                    ResultKt.throwOnFailure(result);
                    return ProfileRepository.fetchProfile(activity);
                }
                case 2: {
                    ResultKt.throwOnFailure(result);
                    // Returns the whole response object. Step 3, by contrast, parses only the
                    // body.
                    return ApiClient.request(holder.get(activity), AccountManagementActivity.sessionToken(activity), "auth_logout", new JSONObject(), "POST", null, 48);
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    responseString = ApiClient.request(holder.get(activity), AccountManagementActivity.sessionToken(activity), "ticket_list", new JSONObject(), "GET", null, 48).body;
                    // A body that is not JSON, or lacks a "data" object, throws JSONException,
                    // which propagates to the coroutine's caller.
                    return new JSONObject(responseString).getJSONObject("data");
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {

        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        // Every branch makes the same call, so the step value does not change what invoke does.
        switch (step) {
            case 0:
                return ((SessionRequestCoroutine) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SessionRequestCoroutine) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SessionRequestCoroutine) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SessionRequestCoroutine) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Any value outside 0 to 2 becomes 3 in the copy, so a step of 7 yields 3 and still
        // selects the ticket branch.
        switch (step) {
            case 0:
                return new SessionRequestCoroutine(activity, completion, 0);
            case 1:
                return new SessionRequestCoroutine(activity, completion, 1);
            case 2:
                return new SessionRequestCoroutine(activity, completion, 2);
            default:
                return new SessionRequestCoroutine(activity, completion, 3);
        }
    }

    public SessionRequestCoroutine(AccountManagementActivity activity, Continuation completion, int step) {
        super(2, completion);
        this.step = step;
        this.activity = activity;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
