/*
 * Posts a social sign-in request through the view model's AuthClient as a coroutine body. Kind 0
 * sends the payload to auth_social_exchange, and any other kind sends it to auth_social_begin.
 * Each returns whatever postJson returns. invoke copies through create and runs the copy's
 * invokeSuspend at once.
 */
package app.account;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class SocialAuthCoroutine extends SuspendLambda implements Function2 {
    /**
     * Only 0 means exchange; every other value means begin, and create rebuilds it as 1.
     */
    public final int kind;
    public final AccountLinkViewModel viewModel;
    public final JSONObject payload;

    public SocialAuthCoroutine(AccountLinkViewModel viewModel, JSONObject payload, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.viewModel = viewModel;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        int kind = this.kind;
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        switch (kind) {
            case 0:
                return ((SocialAuthCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SocialAuthCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (kind) {
            case 0: {
                JSONObject payload = this.payload;
                return new SocialAuthCoroutine(viewModel, payload, continuation, 0);
            }
            default: {
                JSONObject payload = this.payload;
                return new SocialAuthCoroutine(viewModel, payload, continuation, 1);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        JSONObject payload = this.payload;
        AccountLinkViewModel viewModel = this.viewModel;
        switch (kind) {
            case 0:
                // Both branches only check the incoming result for a failure and then do not
                // suspend.
                ResultKt.throwOnFailure(result);
                return viewModel.getAuthClient().postJson("auth_social_exchange", payload);
            default: {
                ResultKt.throwOnFailure(result);
                AuthClient authClient = viewModel.getAuthClient();
                // The begin request needs a payload; a null one throws NullPointerException before
                // any request is sent.
                Intrinsics.checkNotNull(payload);
                return authClient.postJson("auth_social_begin", payload);
            }
        }
    }
}
