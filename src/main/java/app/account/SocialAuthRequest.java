/*
 * Runs one social-login request as a coroutine, posting the payload through the linker's
 * SecureTokens. Variant 0 posts to auth_social_exchange and any other variant posts to
 * auth_social_begin. invoke first builds a fresh instance with create, bound to the new
 * continuation, then runs its body. create copies the linker and payload and turns any non-zero
 * variant into 1, which behaves the same.
 */
package app.account;

import org.json.JSONObject;

import base.Unit;
import coroutines.Continuation;
import coroutinesimpl.CoroutineBase;
import functions.BiProducer;
import scopes.CoroutineScope;

public final class SocialAuthRequest extends CoroutineBase implements BiProducer {
    // 0 exchanges a social login, anything else begins one
    public final int variant;
    public final AccountLinker linker;
    public final JSONObject payload;

    public SocialAuthRequest(AccountLinker linker, JSONObject payload, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.linker = linker;
        this.payload = payload;
    }

    /**
     * Both branches are identical, because the variant difference is handled inside create and
     * runBody.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.variant) {
            case 0:
                return ((SocialAuthRequest) create((CoroutineScope) scope, (Continuation) continuation)).runBody(Unit.INSTANCE);
            default:
                return ((SocialAuthRequest) create((CoroutineScope) scope, (Continuation) continuation)).runBody(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        switch (this.variant) {
            case 0:
                AccountLinker accountLinker = this.linker;
                JSONObject request = this.payload;
                return new SocialAuthRequest(accountLinker, request, continuation, 0);
            default:
                AccountLinker accountLinker2 = this.linker;
                JSONObject request2 = this.payload;
                return new SocialAuthRequest(accountLinker2, request2, continuation, 1);
        }
    }

    @Override
    public final Object runBody(Object result) {
        JSONObject request = this.payload;
        AccountLinker accountLinker = this.linker;
        switch (this.variant) {
            case 0:
                com.bumptech.glide.d_2.K(result);
                // postToApi's result is returned unchanged as the coroutine's value.
                return accountLinker.getSecureTokens().postToApi("auth_social_exchange", request);
            default:
                com.bumptech.glide.d_2.K(result);
                SecureTokens secureTokens = accountLinker.getSecureTokens();
                return secureTokens.postToApi("auth_social_begin", request);
        }
    }
}
