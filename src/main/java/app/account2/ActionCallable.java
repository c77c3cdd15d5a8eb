/*
 * Holds one of seven deferred actions, picked by kind, with up to three untyped operands that c()
 * casts back to the types its branch expects. Kind 0 either sends the user to password setup or
 * opens a masked prompt whose confirm action is a LoadUserProfileAction. Kinds 1 and 2 act on a
 * MembershipApi, and kind 3 cancels the request of an EndpointRaceSession. The remaining kinds
 * hand a task to an Executor. The creator must pair each kind with operands of the matching types,
 * or the casts throw ClassCastException when c() runs rather than at construction.
 */
package app.account2;

import android.widget.EditText;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.Cancelable;
import app.core.EndpointRaceSession;
import app.ui.MembershipApi;
import app.ui.SharingApiClient;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class ActionCallable implements td.a_2 {
    /**
     * Chooses the branch in c(). Any value other than 0 to 5 takes the default branch, so such a
     * value needs an Executor, a t0.d_2 and a u0.e_2 as operands.
     */
    public final int kind;
    /**
     * What the operands mean depends on kind. For example, kind 1 expects a MembershipApi, an
     * action name and a Map of parameters, in that order.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionCallable(int i, Object obj, Object obj2, Object obj3) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0: {
                AccountManagementActivity accountActivity = (AccountManagementActivity) this.first;
                String rawValue = (String) this.second;
                JSONObject params = (JSONObject) this.third;
                // When the check of passwordState against "set" passes, the verification dialog is
                // not shown. Instead a toast asks the user to set a password first, and the
                // password screen opens.
                if (ud.j_2.a(accountActivity.passwordState, "set")) {
                    String string = accountActivity.getString(R.string.profile_setup_password_first);
                    ud.j_2.e(string, "getString(...)");
                    AppHelper.showToast$default(AppHelper.instance, accountActivity, string, null, 28);
                    accountActivity.showPasswordScreen();
                } else {
                    EditText input = new EditText(accountActivity);
                    // Input type 129 is the text class combined with the password variation, so
                    // the characters typed into the prompt are masked.
                    input.setInputType(129);
                    input.setSingleLine();
                    int c = WidgetFactory.coralColor;
                    String string2 = accountActivity.getString(R.string.profile_verify_account);
                    ud.j_2.e(string2, "getString(...)");
                    String string3 = accountActivity.getString(R.string.profile_verify_hint);
                    ud.j_2.e(string3, "getString(...)");
                    String string4 = accountActivity.getString(R.string.profile_link);
                    ud.j_2.e(string4, "getString(...)");
                    // The confirm action gets the same EditText, so LoadUserProfileAction can read
                    // the typed value together with rawValue and params.
                    WidgetFactory.showDialogWithDefaults(accountActivity, string2, string3, string4, input, new LoadUserProfileAction(accountActivity, rawValue, params, input), 16);
                }
                return gd.t_2.a;
            }
            case 1: {
                MembershipApi membershipApi = (MembershipApi) this.first;
                String action = (String) this.second;
                Map map = (Map) this.third;
                SharingApiClient client = membershipApi.client;
                String accountId = membershipApi.accountId;
                // The caller's map is combined through hd.c0_2.m0 with an "account_id" pair taken
                // from the MembershipApi. Whatever callAction returns becomes the result of c().
                return client.callAction(action, hd.c0_2.m0(map, new gd.h_2("account_id", accountId)));
            }
            case 2: {
                MembershipApi membershipApi = (MembershipApi) this.first;
                // The removal is not done here. It is handed to confirmAction as an a1.i callback
                // that holds membershipApi and the third operand.
                membershipApi.confirmAction(R.string.account_share_remove, (String) this.second, new a1.i(9, membershipApi, this.third));
                return gd.t_2.a;
            }
            case 3: {
                EndpointRaceSession session = (EndpointRaceSession) this.first;
                AtomicBoolean cancelled = (AtomicBoolean) this.second;
                ud.v_2 requestRef = (ud.v_2) this.third;
                // Cancel the pending request only once while the session is still running
                if (session.isActive() && cancelled.compareAndSet(false, true)) {
                    // requestRef.o must hold the Cancelable before this runs. If it is still null,
                    // the branch ends in a throw after cancelled has already been set to true, so
                    // a later call will not try again.
                    Object request = requestRef.o;
                    if (request == null) {
                        ud.j_2.k("request");
                        throw null;
                    }
                    ((Cancelable) request).cancel();
                    // complete() runs only after cancel() returns normally. If cancel() throws,
                    // the session is not completed.
                    session.complete();
                }
                return gd.t_2.a;
            }
            case 4: {
                // Kinds 4 to 6 do no work on the calling thread. Each one only queues a task built
                // from target and the third operand on the given Executor, and then returns
                // immediately.
                Executor executor = (Executor) this.first;
                t0.d_2 target = (t0.d_2) this.second;
                executor.execute(new a1.b_2(29, target, this.third));
                return gd.t_2.a;
            }
            case 5: {
                Executor executor = (Executor) this.first;
                t0.d_2 target = (t0.d_2) this.second;
                t0.l_2 listener = (t0.l_2) this.third;
                executor.execute(new z0.b_2(0, target, listener));
                return gd.t_2.a;
            }
            default: {
                Executor executor = (Executor) this.first;
                t0.d_2 target = (t0.d_2) this.second;
                u0.e_2 value = (u0.e_2) this.third;
                executor.execute(new z0.c_2(target, value, 1));
                return gd.t_2.a;
            }
        }
    }
}
