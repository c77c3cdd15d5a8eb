/*
 * Runs one QR-auth network step selected by variant: 0 fetches the "data" object of a request made
 * for an account management screen, 1 and 2 send auth_qr_cancel, and any other value polls
 * auth_qr_poll with a cached receipt. C first asks m for a fresh instance that carries the same
 * fields and the given continuation, then runs that instance's o. The three constructors store
 * their arguments in different fields, so m must rebuild each variant with the matching
 * constructor.
 */
package app.account;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

public final class QrAuthCoroutine extends md.h_2 implements td.c_2 {

    public final int variant;

    public Object receiver;

    public final Object arg;

    public final String endpoint;

    public final Object extra;

    /**
     * Used for variants 1 and 2: the client goes to arg and the payload or receipt to extra;
     * receiver stays null until m sets it.
     */
    public QrAuthCoroutine(AuthClient authClient, String str, Object obj, kd.c_2 continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.arg = authClient;
        this.endpoint = str;
        this.extra = obj;
    }

    /**
     * Poll variant 3 keeps the client in receiver, the receipt in arg and the cancel signal in
     * extra.
     */
    public QrAuthCoroutine(AuthClient authClient, String str, CachedReceipt cachedReceipt, CancelSignal cancelSignal, kd.c_2 continuation) {
        super(2, continuation);
        this.variant = 3;
        this.receiver = authClient;
        this.endpoint = str;
        this.arg = cachedReceipt;
        this.extra = cancelSignal;
    }

    /**
     * Variant 0: the screen goes to receiver, the request body to extra and the trailing string to
     * arg.
     */
    public QrAuthCoroutine(AccountManagementActivity accountManagementActivity, String str, JSONObject jSONObject, String str2, kd.c_2 continuation) {
        super(2, continuation);
        this.variant = 0;
        this.receiver = accountManagementActivity;
        this.endpoint = str;
        this.extra = jSONObject;
        this.arg = str2;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        QrAuthCoroutine r1;
        switch (this.variant) {
            case 0:
                return ((QrAuthCoroutine) m((tg.s_2) obj, (kd.c_2) obj2)).o(gd.t_2.a);
            case 1:
                r1 = (QrAuthCoroutine) m((tg.s_2) obj, (kd.c_2) obj2);
                gd.t_2 unit2 = gd.t_2.a;
                // Variant 1 discards what o returns and always yields gd.t_2.a.
                r1.o(unit2);
                return unit2;
            case 2:
                return ((QrAuthCoroutine) m((tg.s_2) obj, (kd.c_2) obj2)).o(gd.t_2.a);
            default:
                return ((QrAuthCoroutine) m((tg.s_2) obj, (kd.c_2) obj2)).o(gd.t_2.a);
        }
    }

    @Override
    public final kd.c_2 m(Object obj, kd.c_2 continuation) {
        switch (this.variant) {
            case 0:
            return new QrAuthCoroutine((AccountManagementActivity) this.receiver, this.endpoint, (JSONObject) this.extra, (String) this.arg, continuation);
            case 1:
            AuthClient authClient = (AuthClient) this.arg;
            String str = this.endpoint;
            QrAuthCoroutine qrAuthCoroutine = new QrAuthCoroutine(authClient, str, (JSONObject) this.extra, continuation, 1);
            // In variants 1 and 2 the first argument of m becomes the new instance's receiver.
            qrAuthCoroutine.receiver = obj;
            return qrAuthCoroutine;
            case 2:
            AuthClient authClient2 = (AuthClient) this.arg;
            String str2 = this.endpoint;
            QrAuthCoroutine qrAuthCoroutine2 = new QrAuthCoroutine(authClient2, str2, (CachedReceipt) this.extra, continuation, 2);
            qrAuthCoroutine2.receiver = obj;
            return qrAuthCoroutine2;
            default:
            return new QrAuthCoroutine((AuthClient) this.receiver, this.endpoint, (CachedReceipt) this.arg, (CancelSignal) this.extra, continuation);
        }
    }

    @Override
    public final Object o(Object obj) {
        Object postAction;
        try {
            switch (this.variant) {
                case 0:
                ih.b_2.q0(obj);
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.receiver;
                int i = AccountManagementActivity.state;
                // Sends the body through AuthClient.request against the screen's apiBase and
                // returns the "data" object of the response; a response without it throws
                // JSONException, passed on unchecked.
                return new JSONObject(AuthClient.request(AuthClient.holder.get(accountManagementActivity), AccountManagementActivity.apiBase(accountManagementActivity), this.endpoint, (JSONObject) this.extra, (String) this.arg, null, 48).body).getJSONObject("data");
                case 1:
                tg.s_2 scope = (tg.s_2) this.receiver;
                ih.b_2.q0(obj);
                try {
                    JSONObject jSONObject2 = (JSONObject) this.extra;
                    ud.j_2.c(jSONObject2);
                    ((AuthClient) this.arg).post(this.endpoint, "auth_qr_cancel", jSONObject2, null);
                } catch (Throwable th) {
                    // A failed cancel post is caught here and the value from ih.b_2.q is dropped,
                    // so the failure is not passed to the caller.
                    ih.b_2.q(th);
                }
                return gd.t_2.a;
                case 2:
                tg.s_2 scope2 = (tg.s_2) this.receiver;
                ih.b_2.q0(obj);
                AuthClient authClient = (AuthClient) this.arg;
                String str = this.endpoint;
                CachedReceipt cachedReceipt2 = (CachedReceipt) this.extra;
                try {
                    // A missing poll_secret throws inside this try, so it is handled like a failed
                    // post.
                    String string = cachedReceipt2.receipt.getString("poll_secret");
                    JSONObject jSONObject3 = new JSONObject().put("poll_secret", string);
                    ud.j_2.e(jSONObject3, "put(...)");
                    postAction = authClient.post(str, "auth_qr_cancel", jSONObject3, null);
                } catch (Throwable th2) {
                    postAction = ih.b_2.q(th2);
                }
                // Success and failure both come back wrapped in a new gd.j_2 rather than thrown.
                return new gd.j_2(postAction);
                default:
                ih.b_2.q0(obj);
                AuthClient authClient2 = (AuthClient) this.receiver;
                String str2 = this.endpoint;
                Object obj2 = this.arg;
                // Read outside any catch, so a receipt without poll_secret makes the poll throw.
                String string2 = ((CachedReceipt) obj2).receipt.getString("poll_secret");
                ud.j_2.e(string2, "getString(...)");
                String requestId = ((CachedReceipt) obj2).requestID;
                CancelSignal cancelSignal = (CancelSignal) this.extra;
                // Holding the client's monitor serializes this poll with other code synchronized
                // on the same AuthClient; the cancel signal is passed on to the post.
                synchronized (authClient2) {
                    ud.j_2.f(str2, "base");
                    ud.j_2.f(requestId, "requestID");
                    JSONObject put = new JSONObject().put("poll_secret", string2).put("request_id", requestId);
                    ud.j_2.e(put, "put(...)");
                    postAction = authClient2.post(str2, "auth_qr_poll", put, cancelSignal);
                }
                return postAction;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked JSON exceptions pass through without a throws clause.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
