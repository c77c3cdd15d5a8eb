/*
 * Runs one of six account network jobs as a coroutine body, chosen by kind. Kind 0 calls an API
 * for the account screen and returns its data object. Kind 1 signs in again by email and password,
 * then saves the account. Kinds 2 and 3 send auth_qr_cancel, kind 4 sends auth_qr_create and kind
 * 5 sends auth_qr_poll. invoke always makes a fresh copy through create and runs invokeSuspend on
 * it at once, so create must put each value into the field that the matching invokeSuspend branch
 * reads.
 */
package app.account;

import android.widget.EditText;

import java.util.UUID;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * No branch of invokeSuspend suspends, so one call runs the whole job and returns its result or
 * throws.
 */
public final class AccountLoginCoroutine extends SuspendLambda implements Function2 {
    /**
     * Picks the branch in all three methods; any value other than 0 to 4 takes the default branch,
     * the QR poll, which create rebuilds as kind 5.
     */
    public final int kind;
    /**
     * Not final because create overwrites it with the scope for kinds 2 and 3. Kinds 0 and 1 keep
     * the activity here, and kinds 4 and 5 keep the AuthClient.
     */
    public Object target;
    /**
     * The base URL for kinds 2 to 5, the expected user id for kind 1, and for kind 0 the argument
     * passed to AuthClient.callApi after the base URL.
     */
    public final String param;
    /**
     * Per kind: a String for 0, the password EditText for 1, the AuthClient for 2 and 3, a
     * QrRequestBudget for 4 and a CachedReceipt for 5.
     */
    public final Object extra;
    /**
     * Per kind: a JSONObject for 0 to 2 (the request body for 2), a CachedReceipt for 3,
     * QrLoginOptions for 4 and a QrRequestBudget for 5.
     */
    public final Object payload;

    /**
     * Used by create for kinds 4 and 5; the AuthClient goes into target.
     */
    public AccountLoginCoroutine(AuthClient authClient, String param, Object extra, Object payload, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = authClient;
        this.param = param;
        this.extra = extra;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        int kind = this.kind;
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        switch (kind) {
            case 0:
                return ((AccountLoginCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1: {
                AccountLoginCoroutine coroutine = (AccountLoginCoroutine) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                AccountLoginCoroutine coroutine = (AccountLoginCoroutine) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 3:
                return ((AccountLoginCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((AccountLoginCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((AccountLoginCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (kind) {
            case 0: {
                AccountManagementActivity activity = (AccountManagementActivity) target;
                JSONObject payload = (JSONObject) this.payload;
                String extra = (String) this.extra;
                // The activity constructor takes payload before extra, so the arguments here are
                // swapped compared with the fields they come from.
                return new AccountLoginCoroutine(activity, param, payload, extra, continuation);
            }
            case 1:
                return new AccountLoginCoroutine((AccountManagementActivity) target, (JSONObject) this.payload, (EditText) this.extra, param, continuation);
            case 2: {
                AuthClient authClient = (AuthClient) this.extra;
                JSONObject payload = (JSONObject) this.payload;
                // This constructor stores the AuthClient in extra, not target, which is why kinds
                // 2 and 3 read the client from extra.
                AccountLoginCoroutine coroutine = new AccountLoginCoroutine(authClient, param, payload, continuation, 2);
                coroutine.target = value;
                return coroutine;
            }
            case 3: {
                AuthClient authClient = (AuthClient) this.extra;
                CachedReceipt payload = (CachedReceipt) this.payload;
                AccountLoginCoroutine coroutine = new AccountLoginCoroutine(authClient, param, payload, continuation, 3);
                coroutine.target = value;
                return coroutine;
            }
            case 4: {
                AuthClient authClient = (AuthClient) target;
                QrRequestBudget extra = (QrRequestBudget) this.extra;
                QrLoginOptions payload = (QrLoginOptions) this.payload;
                return new AccountLoginCoroutine(authClient, param, extra, payload, continuation, 4);
            }
            default: {
                AuthClient authClient = (AuthClient) target;
                CachedReceipt extra = (CachedReceipt) this.extra;
                QrRequestBudget payload = (QrRequestBudget) this.payload;
                return new AccountLoginCoroutine(authClient, param, extra, payload, continuation, 5);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.kind) {
                case 0: {
                    ResultKt.throwOnFailure(result);
                    AccountManagementActivity activity = (AccountManagementActivity) target;
                    // 48 marks the trailing parameters as defaulted
                    String body = AuthClient.callApi(AuthClient.Companion.getInstance(activity), AccountManagementActivity.getBaseUrl(activity), this.param, (JSONObject) this.payload,
                            (String) this.extra, null, 48).body;
                    // Throws JSONException when the body has no data object; the outer catch
                    // rethrows it unchanged.
                    return new JSONObject(body).getJSONObject("data");
                }
                case 1: {
                    ResultKt.throwOnFailure(result);
                    AuthClient authClient = AccountManagementActivity.getAuthClient((AccountManagementActivity) target);
                    String baseUrl = AccountManagementActivity.getBaseUrl((AccountManagementActivity) target);
                    // optString yields an empty string when username is absent, so the request is
                    // still sent.
                    String email = ((JSONObject) this.payload).optString("username");
                    Intrinsics.checkNotNullExpressionValue(email, "optString(...)");
                    // The password is read from the field when the job runs, not when it was
                    // built.
                    String password = ((EditText) this.extra).getText().toString();
                    String userId = this.param;
                    synchronized (authClient) {
                        Intrinsics.checkNotNullParameter(password, "password");
                        JSONObject request = authClient.buildDeviceParams().put("email", email).put("psw", password).put("login_mode", "manual");
                        ApiRequester requester = authClient.requester;
                        Intrinsics.checkNotNull(request);
                        String body = ApiRequester.request(requester, baseUrl, "email", request, null, null, null, null, null, null, 504).body;
                        JSONObject account = new JSONObject(body).getJSONObject("data");
                        // Example: the expected user "A" is signed in, but the server answers for
                        // user "B". The second test fails, the mismatch is thrown and nothing is
                        // saved.
                        JSONObject currentAccount = authClient.accountStore.getAccount();
                        // The signed-in account and the re-authenticated one must both be the expected user
                        if (!Intrinsics.areEqual(currentAccount != null ? currentAccount.optString("user_id") : null, userId)
                                || !Intrinsics.areEqual(account.optString("user_id"), userId)) {
                            // Mask 6 has the 2 bit set, so the exception gets an empty server
                            // message.
                            throw new AuthException("AUTH_ACCOUNT_MISMATCH", 6, 0, null);
                        }
                        // The account is saved only after both user ids have matched, and still
                        // inside the lock.
                        authClient.accountStore.saveAccount(account);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    ResultKt.throwOnFailure(result);
                    AuthClient authClient = (AuthClient) this.extra;
                    String baseUrl = this.param;
                    JSONObject request = (JSONObject) this.payload;
                    try {
                        Intrinsics.checkNotNull(request);
                        authClient.postFormNoLogin(baseUrl, "auth_qr_cancel", request, null);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    ResultKt.throwOnFailure(result);
                    AuthClient authClient = (AuthClient) this.extra;
                    String baseUrl = this.param;
                    CachedReceipt cachedReceipt = (CachedReceipt) this.payload;
                    Object outcome;
                    try {
                        // A receipt without poll_secret makes getString throw, and that error
                        // becomes the failure below instead of escaping.
                        JSONObject request = new JSONObject().put("poll_secret", cachedReceipt.receipt.getString("poll_secret"));
                        Intrinsics.checkNotNullExpressionValue(request, "put(...)");
                        outcome = authClient.postFormNoLogin(baseUrl, "auth_qr_cancel", request, null);
                    } catch (Throwable e) {
                        outcome = ResultKt.createFailure(e);
                    }
                    // Success or failure comes back wrapped in a Result value, so the caller sees
                    // a failed cancel without an exception.
                    return new Result(outcome);
                }
                case 4: {
                    ResultKt.throwOnFailure(result);
                    AuthClient authClient = (AuthClient) target;
                    String baseUrl = this.param;
                    QrRequestBudget budget = (QrRequestBudget) this.extra;
                    boolean useDeviceCode = ((QrLoginOptions) this.payload).useDeviceCode;
                    JSONObject response;
                    synchronized (authClient) {
                        Intrinsics.checkNotNullParameter(baseUrl, "base");
                        // Each call makes a new random request_id, and a creation_proof built from
                        // two more UUIDs, so no two create requests carry the same values.
                        JSONObject request = authClient.buildDeviceParams().put("request_id", UUID.randomUUID().toString())
                                .put("creation_proof", UUID.randomUUID().toString() + UUID.randomUUID());
                        // Only when the option is set does the request ask for the device_code
                        // login method; otherwise the field is left out.
                        if (useDeviceCode) {
                            request.put("login_method", "device_code");
                        }
                        Intrinsics.checkNotNullExpressionValue(request, "apply(...)");
                        response = authClient.postFormNoLogin(baseUrl, "auth_qr_create", request, budget);
                    }
                    return response;
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    AuthClient authClient = (AuthClient) target;
                    String baseUrl = this.param;
                    // getString throws when the receipt lacks poll_secret; the outer catch
                    // rethrows it to the caller.
                    String pollSecret = ((CachedReceipt) this.extra).receipt.getString("poll_secret");
                    Intrinsics.checkNotNullExpressionValue(pollSecret, "getString(...)");
                    String requestId = ((CachedReceipt) this.extra).requestId;
                    QrRequestBudget budget = (QrRequestBudget) this.payload;
                    JSONObject response;
                    synchronized (authClient) {
                        Intrinsics.checkNotNullParameter(baseUrl, "base");
                        Intrinsics.checkNotNullParameter(requestId, "requestID");
                        JSONObject request = new JSONObject().put("poll_secret", pollSecret).put("request_id", requestId);
                        Intrinsics.checkNotNullExpressionValue(request, "put(...)");
                        response = authClient.postFormNoLogin(baseUrl, "auth_qr_poll", request, budget);
                    }
                    return response;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, including checked ones such as JSONException or
            // AuthException.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Used by create for kinds 2 and 3; target stays unset until create fills it with the scope.
     */
    public AccountLoginCoroutine(AuthClient authClient, String param, Object payload, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.extra = authClient;
        this.param = param;
        this.payload = payload;
    }

    /**
     * Kind 0 only: the activity goes into target, the JSON body into payload and the String into
     * extra.
     */
    public AccountLoginCoroutine(AccountManagementActivity activity, String param, JSONObject payload, String extra, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.target = activity;
        this.param = param;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Kind 1 only: param is the user id that both accounts must match.
     */
    public AccountLoginCoroutine(AccountManagementActivity activity, JSONObject payload, EditText passwordField, String param, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.target = activity;
        this.payload = payload;
        this.extra = passwordField;
        this.param = param;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
        // original throwable propagates as it is.
        throw (T) thrown;
    }
}
