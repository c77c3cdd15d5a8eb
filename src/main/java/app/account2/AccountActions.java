/*
 * Bundles the account screen's small no-argument actions into one Kotlin Function0, and the
 * integer actionId fixed at construction picks the action. Each invoke runs the matching branch
 * against the held activity and returns Unit, so an instance fits anywhere a () -> Unit is
 * expected. Some branches start further work. The sign-out confirmation (id 12) hands an
 * AccountActions with id 14 to the dialog helper, and id 14 launches the logout coroutine on the
 * activity's lifecycle scope.
 */
package app.account2;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import app.storage.AccountStore;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.ProfileAvatarActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

/**
 * Instances hold only the two final fields, so a new one can be built for each button or callback.
 */
public final class AccountActions implements Function0 {

    public final AccountManagementActivity activity;

    /**
     * Selects the branch in invoke. Ids 0 to 17 have explicit cases, and any other value falls to
     * the default, which calls isAuthenticated.
     */
    public final int actionId;


    @Override
    public final Object invoke() {
        int id = this.actionId;
        AccountManagementActivity activity = this.activity;

        Unit unit = Unit.INSTANCE;

        // Several ids behave the same: 0 and 4 finish the activity, and 1, 13, 16 and any unlisted
        // id call isAuthenticated.
        switch (id) {

            case 0: {
                activity.finish();
                return unit;
            }
            case 1: {
                activity.isAuthenticated();
                return unit;
            }
            case 2: {
                // When the boolean extra "tickets" is set (it reads false when absent), this
                // action closes the screen instead of calling isAuthenticated.
                if (activity.getIntent().getBooleanExtra("tickets", false)) {
                    activity.finish();
                } else {
                    activity.isAuthenticated();
                }
                return unit;
            }
            case 3: {
                activity.launchTicket(null);
                return unit;
            }
            case 4: {
                activity.finish();
                return unit;
            }
            case 5: {
                // The auth_me request is skipped while isVpnConnected returns true, and the branch
                // then does nothing else.
                if (!AccountManagementActivity.isVpnConnected()) {
                    AccountManagementActivity.httpPost(activity, "auth_me", null, new AccountManagementCallback(0, activity), 6);
                }

                return unit;
            }
            case 6: {
                activity.startActivity(new Intent(activity, ProfileAvatarActivity.class));
                return unit;
            }
            case 7: {
                activity.activeEdit(false);
                return unit;
            }
            case 8: {
                activity.activeEdit(true);
                return unit;
            }
            case 9: {
                activity.selectedTab();
                return unit;
            }
            case 10: {
                activity.startActivity(new Intent(activity, RecordActivity.class));
                return unit;
            }
            case 11: {
                activity.showDevices();
                return unit;
            }
            case 12: {
                AccountManagementActivity currentActivity = this.activity;
                // The title and the confirm label both come from auth_sign_out_current.
                String title = currentActivity.getString(R.string.auth_sign_out_current);
                String message = currentActivity.getString(R.string.auth_confirm_sign_out);
                String confirm = currentActivity.getString(R.string.auth_sign_out_current);
                // Nothing is signed out here. An AccountActions with id 14 goes to the dialog
                // helper, and id 14 is the branch that starts the logout coroutine.
                ProgressDialogs.confirmColor(currentActivity, title, message, confirm, null, new AccountActions(14, currentActivity), 48);
                return unit;
            }
            case 13: {
                activity.isAuthenticated();
                return unit;
            }
            case 14: {
                // As with id 5, logout is skipped entirely while isVpnConnected returns true.
                if (!AccountManagementActivity.isVpnConnected()) {
                    AccountStore store = ProgressDialogs.createStore(activity, "");
                    // The coroutine runs on the activity's lifecycle scope, so it is cancelled
                    // when that lifecycle is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutFlowScope(store, activity, null, 9));
                }
                return unit;
            }
            case 15: {
                activity.showCurrentState();
                return unit;
            }
            case 16: {
                activity.isAuthenticated();
                return unit;
            }
            case 17: {
                // Unlike ids 12 and 14, this launches LogoutJob at once, with no confirmation
                // dialog and no VPN check.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutJob(activity, null, 1));
                return unit;
            }
            default: {
                activity.isAuthenticated();
                return unit;
            }
        }
    }


    public AccountActions(int actionId, AccountManagementActivity activity) {
        super();
        this.actionId = actionId;
        this.activity = activity;
    }
}
