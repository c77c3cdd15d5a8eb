/*
 * Deferred steps of the account-share flow in AccountShareView, run as Function0 callbacks, with
 * kind choosing the step. Kind 0 checks the search result and asks for confirmation, passing a
 * kind-1 task as the confirm action. Kind 1 sends the "add" request. Any other kind asks the user
 * to confirm leaving and passes ActionTask kind 13. Checked exceptions escape through sneakyThrow.
 */
package app.ui;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import org.pelletix.android.client.R;

import app.account.DispatchTask;
import app.account.RevokeDeviceCallback;
import app.actions.ActionTask;

public final class ShareActionTask implements ud.a_2 {
    public final JSONObject json;
    public final JSONObject json1;
    public final int kind;
    public final AccountShareView owner;

    public ShareActionTask(AccountShareView this_, JSONObject state, JSONObject message, int i) {
        this.kind = i;
        this.owner = this_;
        this.json = state;
        this.json1 = message;
    }

    @Override
    public final Object c() {
        try {
            switch (this.kind) {
                case 0:
                    AccountShareView this_ = this.owner;
                    JSONObject state = this.json;
                    JSONObject message = this.json1;
                    // When the field text, after tg.g_2.U0, differs from searchQuery, members is
                    // replaced by id.w_2.o and redrawn, and no confirmation is shown.
                    if (!Intrinsics.areEqual(tg.g_2.U0(this_.searchField.getText().toString()).toString(), this_.searchQuery)) {
                        this_.members = id.w_2.o;
                        this_.render();
                        return Unit.INSTANCE;
                    }
                    // The follow-up task gets this task's json1 as its json and this task's json
                    // as its json1. So in kind 1, json is the object compared with the view's
                    // state, and json1 supplies "id" and "confirmation".
                    this_.showConfirm(R.string.account_share_confirm_bind, AccountShareView.formatAccountLabel(state), false, new ShareActionTask(this_, message, state, 1));
                    return Unit.INSTANCE;
                case 1:
                    AccountShareView this_2 = this.owner;
                    JSONObject state2 = this.json;
                    JSONObject message2 = this.json1;
                    // This is an identity comparison. The request goes out only if the view's
                    // state is still the exact object that was captured; otherwise the
                    // confirmation does nothing.
                    if (this_2.state == state2) {
                        // "id" and "revision" go through toString, so numeric JSON values are sent
                        // as strings. A missing key throws JSONException, which the catch
                        // rethrows.
                        Map params = id.c0_2.V(new Pair[]{
                                new Pair("member_id", message2.get("id").toString()),
                                new Pair("confirmation", message2.getString("confirmation")),
                                new Pair("revision", state2.get("revision").toString())});
                        AccountShareView.requestAsync(this_2, new DispatchTask(4, this_2, "add", params), new RevokeDeviceCallback(this_2, true), 2);
                    }
                    return Unit.INSTANCE;
                default:
                    AccountShareView this_3 = this.owner;
                    JSONObject state3 = this.json;
                    JSONObject item = this.json1;
                    this_3.showConfirm(R.string.account_share_leave, AccountShareView.formatAccountLabel(state3), true, new ActionTask(13, this_3, item));
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
