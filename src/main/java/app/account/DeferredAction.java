/*
 * Action whose invoke runs one of eight deferred steps chosen by caseId, with its three untyped
 * arguments cast separately in each case. The steps are: starting account verification after a
 * password check, swapping a pending StringRef for loaded device info, share API requests and
 * removal confirmations, posting callbacks onto an executor, and cancelling a server probe once.
 * Side-effect-only cases return NoResult, while cases 1 and 2 return the value they produce.
 * Callers must supply arguments in the order and types the chosen case casts to.
 */
package app.account;

import android.content.Context;
import android.widget.EditText;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.fault.Cancelable;
import app.fault.ServerProbe;
import app.home.ZalmeRiaView;
import app.home.ShareApi;
import app.tasks.ActionTask;
import app.tasks.MultiRunnable;
import callbacks.CallbackTarget;
import callbacks.CallbackValue;
import collections.MapOps;
import device.DeviceInfo;
import failures.Failure;
import functions.Action;
import runtime.Checks;
import runtime.StringRef;
import values.KeyValue;
import values.NoResult;
import workers.TaskRunnable;

public final class DeferredAction implements Action {
    public final int caseId;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DeferredAction(int caseId, Object arg1, Object arg2, Object arg3) {
        this.caseId = caseId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override // functions.Action
    public final Object invoke() {
        int caseId = this.caseId;
        NoResult unit = NoResult.INSTANCE;
        Object third = this.arg3;
        Object second = this.arg2;
        Object first = this.arg1;
        switch (caseId) {
            case 0: {
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) first;
                String code = (String) second;
                JSONObject profile = (JSONObject) third;
                // When passwordState equals "set", the user gets a toast and the password setup
                // flow instead of the verification prompt.
                if (Checks.areEqual(accountManagementActivity.passwordState, "set")) {
                    String message = accountManagementActivity.getString(R.string.profile_setup_password_first);
                    AuthUtils.showToast(AuthUtils.INSTANCE, accountManagementActivity, message, null, 28);
                    accountManagementActivity.showPasswordSetup();
                } else {
                    // Single-line field whose entry goes to VerifyAccountCallback together with
                    // the code and profile once the dialog is confirmed.
                    EditText editText = new EditText(accountManagementActivity);
                    editText.setInputType(129);
                    editText.setSingleLine();
                    int style = AuthUiKt.dialogStyle;
                    AuthUiKt.showInputDialog(accountManagementActivity, accountManagementActivity.getString(R.string.profile_verify_account), accountManagementActivity.getString(R.string.profile_verify_hint), accountManagementActivity.getString(R.string.profile_link), editText, new VerifyAccountCallback(accountManagementActivity, code, profile, editText), 16);
                }
                return unit;
            }
            case 1: {
                StringRef pending = (StringRef) first;
                Context context = (Context) second;
                StringRef target = (StringRef) third;
                // Clears the pending reference before loading, then stores the loaded device info
                // in target and returns it.
                pending.value = null;
                return target.value = DeviceInfo.load(context);
            }
            case 2: {
                ZalmeRiaView sharingView = (ZalmeRiaView) first;
                ShareApi api = sharingView.api;
                String accountId = sharingView.accountId;
                // Sends the request to the path in second with the caller's parameters plus an
                // account_id entry taken from this sharing view.
                return api.request((String) second, MapOps.plus((Map) third, new KeyValue("account_id", accountId)));
            }
            case 3: {
                ZalmeRiaView sharingView = (ZalmeRiaView) first;
                // Asks for confirmation with the share-removal string, handing confirm an
                // ActionTask built from the view and the third argument.
                sharingView.confirm(R.string.account_share_remove, (String) second, new ActionTask(10, sharingView, third));
                return unit;
            }
            case 4: {
                Executor executor = (Executor) first;
                CallbackTarget callbackTarget = (CallbackTarget) second;
                // Cases 4 to 6 deliver a value, a typed CallbackValue, or a Failure to the
                // callback target on the given executor rather than on the calling thread.
                executor.execute(new MultiRunnable(26, callbackTarget, third));
                return unit;
            }
            case 5: {
                Executor executor = (Executor) first;
                CallbackTarget callbackTarget = (CallbackTarget) second;
                executor.execute(new MultiRunnable(27, callbackTarget, (CallbackValue) third));
                return unit;
            }
            case 6: {
                Executor executor = (Executor) first;
                CallbackTarget callbackTarget = (CallbackTarget) second;
                executor.execute(new TaskRunnable(callbackTarget, (Failure) third, 1));
                return unit;
            }
            default: {
                ServerProbe serverProbe = (ServerProbe) first;
                AtomicBoolean cancelled = (AtomicBoolean) second;
                StringRef request = (StringRef) third;
                // compareAndSet lets the cancel-and-finish pair run at most once, even when
                // invoked repeatedly or concurrently, and only while the probe is still active.
                if (serverProbe.isActive() && cancelled.compareAndSet(false, true)) {
                    // The pending request must already be assigned by this point; a null value is
                    // reported as an uninitialized "request".
                    Object pending = request.value;
                    if (pending == null) {
                        Checks.throwUninitialized("request");
                        throw null;
                    }
                    ((Cancelable) pending).cancel();
                    // The pending request is cancelled before the probe is finished.
                    serverProbe.finish();
                }
                return unit;
            }
        }
    }
}
