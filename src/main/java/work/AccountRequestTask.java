/*
 * The account screen's profile edit (ProfileFieldSubmitter): on an IO thread it sends the new
 * invite code ("auth_profile_code", with the code shown before as expected_code) or the new
 * nickname ("auth_profile_update"), and AccountProfiles caches the reply. Back on the screen's
 * scope it closes the loader, then reloads the account page, or shows the error's message.
 */
package work;

import java.util.UUID;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.json.JSONObject;

import app.account.AccountProfiles;
import app.account.AuthUtils;
import app.widget.LoadingDialog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class AccountRequestTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LoadingDialog loader;
    public final AccountManagementActivity activity;
    public final String userId;
    public final boolean isCode;
    public final JSONObject accountInfo;
    public final String value;
    public final int kind;
    public int label;

    public AccountRequestTask(LoadingDialog loader, AccountManagementActivity activity, String userId, boolean isCode,
                              JSONObject accountInfo, String value, Continuation continuation, int kind) {
        super(2, continuation);
        this.loader = loader;
        this.activity = activity;
        this.userId = userId;
        this.isCode = isCode;
        this.accountInfo = accountInfo;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AccountRequestTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AccountRequestTask(loader, activity, userId, isCode, accountInfo, this.value, continuation, kind);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        try {
            if (label == 0) {
                ResultKt.throwOnFailure(result);
                label = 1;
                Function2<Object, Continuation<? super JSONObject>, Object> send = (scope, cont) -> sendUpdate();
                result = BuildersKt.withContext(Dispatchers.getIO(), send, this);
                if (result == suspended) {
                    return suspended;
                }
            } else {
                ResultKt.throwOnFailure(result);
            }
            loader.dismiss();
            activity.loadAccount();
        } catch (Throwable error) {
            loader.dismiss();
            AuthUtils.showToastWithOptions(AuthUtils.instance, activity, AccountProfiles.errorMessage(activity, error), null, 28);
        }
        return Unit.INSTANCE;
    }

    private JSONObject sendUpdate() {
        try {
            if (!isCode) {
                // Mask 4 sends no avatar bitmap.
                return AccountProfiles.updateProfile(activity, value, null, 4);
            }
            JSONObject body = new JSONObject().put("request_id", UUID.randomUUID().toString())
                    .put("expected_code", accountInfo.optString("code")).put("new_code", value);
            synchronized (AccountProfiles.requestLock) {
                return AccountProfiles.syncAccountProfile(AccountProfiles.INSTANCE, activity, userId,
                        AccountProfiles.requestProfileApi(activity, "auth_profile_code", body, "POST"), null, null, 24);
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
