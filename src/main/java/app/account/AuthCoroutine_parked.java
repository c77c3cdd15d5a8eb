/*
 * Indexes 0, 1, 3, 4 and 5 of AuthCoroutine with their constructors, whose callers stand nowhere in
 * the build (only QrLoginViewController's QR cancel, index 2, is built; QrSession, RequestContext,
 * QrLoginOptions and AccountTokenStore's calls exist in no compiled file), moved out unchanged; they
 * move back into AuthCoroutine when their callers join the build. Not compiled.
 */
package app.account;

import android.widget.EditText;
import java.util.UUID;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

final class AuthCoroutine_parked {

    /**
     * Constructor for index 0: payload is the request body and extra is the text passed on to the
     * send call.
     */
    public AuthCoroutine(AccountManagementActivity activity, String path, JSONObject body, String text,
            nd.c_2 continuation) {
        super(2, continuation);
        index = 0;
        receiver = activity;
        argument = path;
        payload = body;
        extra = text;
    }

    @Override
    public final Object C(Object o, Object o1) {
        // Indexes 1 and 2 run o() but discard its result and return the shared unit value; every
        // other index returns whatever o() produced.
        int i = this.index;
        wg.s_2 scope = (wg.s_2) o;
        nd.c_2 continuation = (nd.c_2) o1;
        switch (i) {
            case 0:
                return ((AuthCoroutine) m(scope, continuation)).o(jd.t_2.a);
            case 1:
                {
                    AuthCoroutine job = (AuthCoroutine) m(scope, continuation);
                    jd.t_2 unit = jd.t_2.a;
                    job.o(unit);
                    return unit;
                }
            case 3:
                return ((AuthCoroutine) m(scope, continuation)).o(jd.t_2.a);
            case 4:
                return ((AuthCoroutine) m(scope, continuation)).o(jd.t_2.a);
            default:
                return ((AuthCoroutine) m(scope, continuation)).o(jd.t_2.a);
        }
    }

    @Override
    public final nd.c_2 m(Object value, nd.c_2 continuation) {
        // Rebuilds this coroutine for a new run, reading each field with the same cast its
        // constructor used when storing it.
        switch (index) {
            case 0:
                {
                    AccountManagementActivity activity = (AccountManagementActivity) receiver;
                    JSONObject body = (JSONObject) this.payload;
                    String text = (String) this.extra;
                    return new AuthCoroutine(activity, argument, body, text, continuation);
                }
            case 1:
                return new AuthCoroutine((AccountManagementActivity) receiver, (JSONObject) this.payload,
                        (EditText) this.extra, argument, continuation);
            case 3:
                {
                    AccountTokenStore store = (AccountTokenStore) this.extra;
                    QrSession session = (QrSession) this.payload;
                    AuthCoroutine job = new AuthCoroutine(store, argument, session, continuation, 3);
                    job.receiver = value;
                    return job;
                }
            case 4:
                {
                    AccountTokenStore store = (AccountTokenStore) receiver;
                    RequestContext context = (RequestContext) this.extra;
                    QrLoginOptions options = (QrLoginOptions) this.payload;
                    // The six-argument constructor stores its first object in extra and its second
                    // in payload. Passing context before options therefore puts them back in the
                    // same fields that o() reads.
                    return new AuthCoroutine(store, argument, context, options, continuation, 4);
                }
            default:
                {
                    AccountTokenStore store = (AccountTokenStore) receiver;
                    QrSession session = (QrSession) this.extra;
                    RequestContext context = (RequestContext) this.payload;
                    return new AuthCoroutine(store, argument, session, context, continuation, 5);
                }
        }
    }

    @Override
    public final Object o(Object input) {
        // Every Throwable from a branch, checked or not, passes through sneakyThrow. Callers
        // therefore receive the original exception object rather than a wrapper.
        try {
            switch (this.index) {
                case 0:
                    {
                        com.bumptech.glide.d_2.K(input);
                        AccountManagementActivity activity = (AccountManagementActivity) receiver;
                        int state = AccountManagementActivity.defaultState;
                        // Sends through the activity's store to the activity's base URL, with
                        // argument as the path, payload as the body and extra as the text, and 48
                        // as the last argument. A response that is not a JSON object, or that has
                        // no "data" object, throws a JSONException.
                        String body = AccountTokenStore.send(AccountTokenStore.utils.getStore(activity),
                                AccountManagementActivity.baseUrl(activity), this.argument, (JSONObject) this.payload,
                                (String) this.extra, null, 48).body;
                        return new JSONObject(body).getJSONObject("data");
                    }
                case 1:
                    {
                        com.bumptech.glide.d_2.K(input);
                        AccountTokenStore store = AccountManagementActivity.accountStore((AccountManagementActivity) receiver);
                        String base = AccountManagementActivity.baseUrl((AccountManagementActivity) receiver);
                        // optString returns an empty string when "username" is absent, so the
                        // request is still sent with an empty email.
                        String email = ((JSONObject) this.payload).optString("username");
                        xd.k_2.e(email, "optString(...)");
                        // The password is read from the field when the coroutine runs, not when it
                        // was created.
                        String password = ((EditText) this.extra).getText().toString();
                        String userId = this.argument;
                        // Building, posting, checking and saving all happen under the store's
                        // lock, so they do not interleave with other code that locks the same
                        // store.
                        synchronized (store) {
                            xd.k_2.f(password, "password");
                            JSONObject request = store.baseRequest().put("email", email).put("psw", password)
                                    .put("login_mode", "manual");
                            ApiClient client = store.client;
                            xd.k_2.c(request);
                            // Posts the login to the "email" path, with "manual" login_mode
                            // marking it as a typed-in password; 504 is passed as the last
                            // argument.
                            String body = ApiClient.post(client, base, "email", request, null, null, null, null, null,
                                    null, 504).body;
                            JSONObject data = new JSONObject(body).getJSONObject("data");
                            JSONObject current = store.session.read();
                            // The signed-in account must match the account being re-authenticated.
                            if (!xd.k_2.a(current != null ? current.optString("user_id") : null, userId)
                                    || !xd.k_2.a(data.optString("user_id"), userId)) {
                                // With no stored session, the first comparison is against null and
                                // fails. The mismatch error is then thrown before save is reached,
                                // so the stored session is left as it was.
                                throw new AuthException("AUTH_ACCOUNT_MISMATCH", 6, 0, null);
                            }
                            store.session.save(data);
                        }
                        return jd.t_2.a;
                    }
                case 3:
                    {
                        wg.s_2 scope = (wg.s_2) receiver;
                        com.bumptech.glide.d_2.K(input);
                        AccountTokenStore store = (AccountTokenStore) this.extra;
                        String base = this.argument;
                        QrSession session = (QrSession) this.payload;
                        Object result;
                        try {
                            // Reading poll_secret happens inside the try, so a session without it
                            // is handled like a failed request instead of escaping.
                            JSONObject body = new JSONObject().put("poll_secret", session.data.getString("poll_secret"));
                            xd.k_2.e(body, "put(...)");
                            AuthUtils utils = AccountTokenStore.utils;
                            result = store.request(base, "auth_qr_cancel", body, null);
                        } catch (Throwable e) {
                            result = com.bumptech.glide.d_2.g(e);
                        }
                        // The result is either the server response or the value d_2.g produced for
                        // the caught error, and it is wrapped in jd.j_2 so the caller receives
                        // both cases the same way.
                        return new jd.j_2(result);
                    }
                case 4:
                    {
                        com.bumptech.glide.d_2.K(input);
                        AccountTokenStore store = (AccountTokenStore) receiver;
                        String base = this.argument;
                        RequestContext context = (RequestContext) this.extra;
                        boolean deviceCode = ((QrLoginOptions) this.payload).deviceCode;
                        JSONObject result;
                        synchronized (store) {
                            xd.k_2.f(base, "base");
                            // request_id is one random UUID. creation_proof joins two more, first
                            // via toString and second via string concatenation, giving 36 + 36 =
                            // 72 characters.
                            JSONObject request = store.baseRequest().put("request_id", UUID.randomUUID().toString())
                                    .put("creation_proof", UUID.randomUUID().toString() + UUID.randomUUID());
                            if (deviceCode) {
                                // The login_method key is added only when the options ask for a
                                // device code; otherwise it is left out of the request entirely.
                                request.put("login_method", "device_code");
                            }
                            xd.k_2.e(request, "apply(...)");
                            result = store.request(base, "auth_qr_create", request, context);
                        }
                        return result;
                    }
                default:
                    {
                        com.bumptech.glide.d_2.K(input);
                        AccountTokenStore store = (AccountTokenStore) receiver;
                        String base = this.argument;
                        // A session without poll_secret throws a JSONException here, before the
                        // lock is taken or any request is sent.
                        String pollSecret = ((QrSession) this.extra).data.getString("poll_secret");
                        xd.k_2.e(pollSecret, "getString(...)");
                        String requestId = ((QrSession) this.extra).requestId;
                        RequestContext context = (RequestContext) this.payload;
                        JSONObject result;
                        synchronized (store) {
                            xd.k_2.f(base, "base");
                            xd.k_2.f(requestId, "requestID");
                            // The poll body is built from a new JSONObject rather than
                            // baseRequest, so it carries only poll_secret and request_id.
                            JSONObject request = new JSONObject().put("poll_secret", pollSecret).put("request_id", requestId);
                            xd.k_2.e(request, "put(...)");
                            result = store.request(base, "auth_qr_poll", request, context);
                        }
                        return result;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Constructor for index 1: account supplies the email, passwordInput supplies the password,
     * and userId is the account that the login must match.
     */
    public AuthCoroutine(AccountManagementActivity activity, JSONObject account, EditText passwordInput, String userId,
            nd.c_2 continuation) {
        super(2, continuation);
        index = 1;
        receiver = activity;
        payload = account;
        extra = passwordInput;
        argument = userId;
    }


    /**
     * Constructor for indexes 4 and 5: the store goes into receiver, first into extra and second
     * into payload.
     */
    public AuthCoroutine(AccountTokenStore store, String base, Object first, Object second, nd.c_2 continuation,
            int index) {
        super(2, continuation);
        this.index = index;
        receiver = store;
        argument = base;
        extra = first;
        payload = second;
    }
}
