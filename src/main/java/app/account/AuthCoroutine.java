/*
 * Runs six account network calls as coroutine bodies, with the index choosing the call. Index 0
 * sends a JSON request for the activity and returns the response's "data" object. Index 1
 * re-checks a password and saves the new session, 2 and 3 cancel a QR login, 4 creates a QR login
 * request and 5 polls one. For each run, C() calls m() to copy the captured values into a fresh
 * instance with the same index, then calls o() on it to do the work. The four constructors put
 * values into different fields, so m() and o() must cast each field to match the constructor used
 * for its index.
 */
package app.account;

import org.json.JSONObject;

public final class AuthCoroutine extends pd.h_2 implements wd.c_2 {
    public final int index;
    /**
     * Holds the activity for indexes 0 and 1 and the AccountTokenStore for 4 and 5. For 2 and 3 it
     * is only filled in by m() with the value m() receives.
     */
    public Object receiver;
    /**
     * Holds the request path for index 0, the expected user id for 1, and the base URL for 2 to 5.
     */
    public final String argument;
    public final Object payload;
    public final Object extra;

    @Override
    public final Object C(Object o, Object o1) {
        // Indexes 1 and 2 run o() but discard its result and return the shared unit value; every
        // other index returns whatever o() produced.
        int i = this.index;
        wg.s_2 scope = (wg.s_2) o;
        nd.c_2 continuation = (nd.c_2) o1;
        switch (i) {
            case 2:
                {
                    AuthCoroutine job = (AuthCoroutine) m(scope, continuation);
                    jd.t_2 unit = jd.t_2.a;
                    job.o(unit);
                    return unit;
                }
        }
        return null;
    }

    @Override
    public final nd.c_2 m(Object value, nd.c_2 continuation) {
        // Rebuilds this coroutine for a new run, reading each field with the same cast its
        // constructor used when storing it.
        switch (index) {
            case 2:
                {
                    AuthClient store = (AuthClient) this.extra;
                    JSONObject body = (JSONObject) this.payload;
                    // The five-argument constructor leaves receiver unset, so the value passed to
                    // m() is stored there right after construction.
                    AuthCoroutine job = new AuthCoroutine(store, argument, body, continuation, 2);
                    job.receiver = value;
                    return job;
                }
        }
        return null;
    }

    @Override
    public final Object o(Object input) {
        // Every Throwable from a branch, checked or not, passes through sneakyThrow. Callers
        // therefore receive the original exception object rather than a wrapper.
        try {
            switch (this.index) {
                case 2:
                    {
                        wg.s_2 scope = (wg.s_2) receiver;
                        results.ResultKt.throwOnFailure(input);
                        AuthClient store = (AuthClient) this.extra;
                        String base = this.argument;
                        JSONObject body = (JSONObject) this.payload;
                        try {
                            xd.k_2.c(body);
                            // A failed cancel is caught and passed to results.ResultKt.createFailure,
                            // and its outcome is dropped. This branch returns the unit value
                            // whether the request succeeds or fails.
                            store.requestAuthAction(base, "auth_qr_cancel", body, null);
                        } catch (Throwable e) {
                            results.ResultKt.createFailure(e);
                        }
                        return jd.t_2.a;
                    }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Constructor for indexes 2 and 3: the store goes into extra rather than receiver, because m()
     * later fills receiver with the value it receives.
     */
    public AuthCoroutine(AuthClient store, String base, Object body, nd.c_2 continuation, int index) {
        super(2, continuation);
        this.index = index;
        extra = store;
        argument = base;
        payload = body;
    }

    // Rethrows checked exceptions from the coroutine body without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so no check happens and the original Throwable is thrown
        // unchanged. The declared return type lets callers write throw sneakyThrow(...) so that no
        // return statement is needed after the call.
        throw (T) thrown;
    }
}
