/*
 * Runs one of two social sign-in calls through the manager's AuthClient, chosen by kind: kind 0
 * calls "auth_social_exchange" and kind 1 calls "auth_social_begin", each with the stored JSON
 * body. C builds a fresh copy through m with the same manager, body and kind before running o on
 * it, so each invocation starts from a new object.
 */
package app.account;

import org.json.JSONObject;

public final class SocialAuthLambda extends md.h_2 implements td.c_2 {
    public final int kind;
    public final AccountLinkManager manager;
    public final JSONObject body;

    public SocialAuthLambda(AccountLinkManager accountLinkManager, JSONObject body, kd.c_2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.manager = accountLinkManager;
        this.body = body;
    }

    @Override
    public final Object C(Object scope, Object continuation) {
        tg.s_2 coroutineScope = (tg.s_2) scope;
        kd.c_2 parent = (kd.c_2) continuation;
        switch (this.kind) {
            case 0:
                // Both kinds take the same path here; kind only matters in m and o.
                return ((SocialAuthLambda) m(coroutineScope, parent)).o(gd.t_2.a);
            default:
                return ((SocialAuthLambda) m(coroutineScope, parent)).o(gd.t_2.a);
        }
    }

    @Override
    public final kd.c_2 m(Object scope, kd.c_2 continuation) {
        switch (this.kind) {
            case 0:
                return new SocialAuthLambda(this.manager, this.body, continuation, 0);
            default:
                return new SocialAuthLambda(this.manager, this.body, continuation, 1);
        }
    }

    @Override
    public final Object o(Object result) {
        switch (this.kind) {
            case 0:
                ih.b_2.q0(result);
                return this.manager.getRepository().call("auth_social_exchange", this.body);
            default: {
                ih.b_2.q0(result);
                AuthClient client = this.manager.getRepository();
                // Only this branch passes the body through ud.j_2.c before the call.
                ud.j_2.c(this.body);
                return client.call("auth_social_begin", this.body);
            }
        }
    }
}
