/*
 * A suspendable block that sends $params to a service call through the repository's ApiClient.
 * Label 0 calls "auth_social_exchange" and any other label calls "auth_social_begin". m copies the
 * repository and params into a new instance for the given continuation, and C runs o on that copy.
 */
package app.account2;

import org.json.JSONObject;

public final class SocialAuthStep extends md.h_2 implements td.c_2 {
    public final int label;
    public final AccountRepository repository;
    public final JSONObject $params;

    /**
     * The label decides the endpoint and is kept by m when it copies.
     */
    public SocialAuthStep(AccountRepository accountRepository, JSONObject jSONObject, kd.c_2 continuation, int i) {
        super(2, continuation);
        this.label = i;
        this.repository = accountRepository;
        this.$params = jSONObject;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        int i = this.label;
        tg.s_2 coroutineScope = (tg.s_2) obj;
        kd.c_2 continuation = (kd.c_2) obj2;
        switch (i) {
            case 0:
                // Both branches do the same thing. The label only matters inside o.
                return ((SocialAuthStep) m(coroutineScope, continuation)).o(gd.t_2.a);
            default:
                return ((SocialAuthStep) m(coroutineScope, continuation)).o(gd.t_2.a);
        }
    }

    @Override
    public final kd.c_2 m(Object obj, kd.c_2 continuation) {
        switch (this.label) {
            case 0:
                JSONObject jSONObject = this.$params;
                return new SocialAuthStep(this.repository, jSONObject, continuation, 0);
            default:
                JSONObject jSONObject2 = this.$params;
                // Any nonzero label is rebuilt as 1. This does not change the endpoint, since o
                // treats all nonzero labels alike.
                return new SocialAuthStep(this.repository, jSONObject2, continuation, 1);
        }
    }

    @Override
    public final Object o(Object obj) {
        int i = this.label;
        JSONObject jSONObject = this.$params;
        AccountRepository accountRepository = this.repository;
        switch (i) {
            case 0:
                ih.b_2.V(obj);
                // The result of callService is returned unchanged to the coroutine.
                return accountRepository.getViewModel().callService("auth_social_exchange", jSONObject);
            default:
                ih.b_2.V(obj);
                ApiClient apiClient = accountRepository.getViewModel();
                return apiClient.callService("auth_social_begin", jSONObject);
        }
    }
}
