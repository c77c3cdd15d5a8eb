/*
 * The account screen's profile edit (ProfileFieldSubmitter): on an IO thread InviteCodeChangeTask
 * sends the new invite code ("auth_profile_code", with the code shown before as expected_code) or
 * the new nickname ("auth_profile_update"), and AccountProfiles caches the reply. Back on the screen's
 * scope it closes the loader, then reloads the account page, or shows the error's message.
 * Kind 2 is the password page's save (PasswordChangeClickListener): PasswordChangeTask sends the
 * change or the first password on the IO thread and stores the rotated credentials; then the saved
 * password preference is cleared and a notice returns to the account page. On failure the button
 * is enabled again and the error's message shows (unless a revoked session was already handled).
 */
package work;

import android.view.View;
import android.widget.EditText;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.json.JSONObject;

import app.account.AccountProfiles;
import app.account.AccountActions;
import app.account.AuthUtils;
import app.account.InviteCodeChangeTask;
import app.account.PasswordChangeTask;
import app.ads.AppSettings;
import org.pelletix.android.client.R;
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
    public View submit;
    public EditText current;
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

    public AccountRequestTask(AccountManagementActivity activity, LoadingDialog loader, View submit, boolean socialSetup,
                              String password, EditText current, Continuation continuation, int kind) {
        this(loader, activity, null, socialSetup, null, password, continuation, kind);
        this.submit = submit;
        this.current = current;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AccountRequestTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        if (kind == 2) return new AccountRequestTask(activity, loader, submit, isCode, this.value, current, continuation, kind);
        return new AccountRequestTask(loader, activity, userId, isCode, accountInfo, this.value, continuation, kind);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        try {
            if (label == 0) {
                ResultKt.throwOnFailure(result);
                label = 1;
                Function2 send = kind == 2 ? new PasswordChangeTask(activity, isCode, value, current, null)
                        : new InviteCodeChangeTask(userId, activity, isCode, accountInfo, value, null);
                result = BuildersKt.withContext(Dispatchers.getIO(), send, this);
                if (result == suspended) {
                    return suspended;
                }
            } else {
                ResultKt.throwOnFailure(result);
            }
            loader.dismiss();
            if (kind == 2) {
                AppSettings.putPrefString(activity, "", "password");
                AuthUtils.showToastWithOptions(AuthUtils.instance, activity, activity.getString(R.string.auth_password_changed), new AccountActions(activity, 1), 28);
                return Unit.INSTANCE;
            }
            activity.loadAccount();
        } catch (Throwable error) {
            loader.dismiss();
            if (kind == 2) {
                submit.setEnabled(true);
                if (!app.account.AuthFlow.handleRevokedError(activity, error)) {
                    AuthUtils.showToastWithOptions(AuthUtils.instance, activity, activity.errorMessage(error instanceof Exception ? (Exception) error : new Exception(error)), null, 28);
                }
                return Unit.INSTANCE;
            }
            AuthUtils.showToastWithOptions(AuthUtils.instance, activity, AccountProfiles.errorMessage(activity, error), null, 28);
        }
        return Unit.INSTANCE;
    }
}
