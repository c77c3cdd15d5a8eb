/*
 * Deferred action that starts loading a member's profile for AccountManagementActivity. It reads
 * the stored user id from AppPreferences, shows a loading overlay and launches
 * ProfileLoadCoroutine on the activity's lifecycle scope. The coroutine receives the overlay, the
 * member id, the user id, the program options and the edit field.
 */
package app.account2;

import android.widget.EditText;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import core.AppPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.account.ProfileLoadCoroutine;
import progress.ActionProgressDialog;

public final class LoadUserProfileAction implements Function0 {
    public final AccountManagementActivity activity;
    public final String memberId;
    public final JSONObject inputProgramOptions;
    public final EditText editText;

    public LoadUserProfileAction(AccountManagementActivity ctx, String memberId, JSONObject inputProgramOptions, EditText editText) {
        this.activity = ctx;
        this.memberId = memberId;
        this.inputProgramOptions = inputProgramOptions;
        this.editText = editText;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int initialIndex = AccountManagementActivity.initialIndex;
        AccountManagementActivity activity = this.activity;
        String userId = AppPreferences.getString(activity, "userid");
        // A missing stored userid becomes an empty string, so the coroutine always receives a
        // non-null id.
        String safeUserId = userId == null ? "" : userId;
        ActionProgressDialog actionProgressDialog = WidgetFactory.showLoadingOverlay(activity, "");
        // The overlay is shown before the launch and handed to the coroutine along with the inputs
        // captured at construction. Launching on the lifecycle scope ties the work to the
        // activity's lifecycle.
        tg.u_2.n(LifecycleOwnerKt.getLifecycleScope(activity), null, new ProfileLoadCoroutine(actionProgressDialog, activity, memberId, safeUserId, inputProgramOptions, editText, null), 3);
        return Unit.INSTANCE;
    }
}
