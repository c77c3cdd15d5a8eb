/*
 * ActionTask keeps a numeric kind and two untyped objects, and its c() method casts that pair to
 * the types the kind expects before doing one small job. The jobs include handing tasks to
 * executors, updating account selection, closing a popup or dialog before a follow-up runs,
 * running script in a web view, building a confirmation dialog, changing a referral code and
 * issuing account-share requests. Cases 5 and 16 share state through the v_2 field o: case 5
 * writes it and case 16 reads it. Anything thrown, checked or not, leaves unchanged through
 * sneakyThrow. Kinds that only parked files construct stand in ActionTask_parked.java.
 */
package app.actions;

import android.content.Context;
import android.widget.PopupWindow;

import app.account.RevokeDeviceCallback;
import app.account.AccountLinkViewModel;
import app.account.AuthUtils;
import app.ui.SupportChatDialog;

import hd.t_2;

import java.util.Map;

import org.json.JSONObject;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import ud.a_2;
import ud.b_2;

import vd.j_2;
import vd.v_2;

/** Runs one of several small actions, chosen by {@code kind}, on the two captured objects. */
public final class ActionTask implements a_2 {
    /**
     * Picks the branch in c(); any kind without a case here reaches the default branch, which
     * does nothing.
     */
    public final int kind;
    /**
     * The type this must have depends on kind; a mismatched pair fails at the cast with a
     * ClassCastException.
     */
    public final Object first;
    public final Object second;

    public ActionTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Most branches return t_2.a. Case 5 returns the value it stores.
     */
    @Override public final Object c() {
        try {
            switch (kind) {
                case 2: {
                    Long id = (Long) first;
                    AccountManagementActivity self = (AccountManagementActivity) second;
                    // A null id clears the selection instead of being unboxed, which would throw a
                    // NullPointerException.
                    if (id == null) {
                        self.showTickets();
                    } else {
                        self.openTicket(id);
                    }
                    return t_2.a;
                }
                case 3: {
                    AccountLinkViewModel logged = (AccountLinkViewModel) first;
                    AccountManagementActivity self = (AccountManagementActivity) second;
                    // The view model is reset before the verify hint is shown.
                    logged.reset();
                    AuthUtils utils = AuthUtils.instance;
                    String hint = self.getString(R.string.profile_verify_hint);
                    j_2.e(hint, "getString(...)");
                    AuthUtils.show(utils, self, hint, null, 28);
                    return t_2.a;
                }
                case 4: {
                    PopupWindow popup = (PopupWindow) first;
                    a_2 action = (a_2) second;
                    // Dismissing first means the popup is already closed even if the action then
                    // throws.
                    popup.dismiss();
                    action.c();
                    return t_2.a;
                }
                case 5: {
                    Context context = (Context) first;
                    v_2 latest = (v_2) second;
                    j_2.c(context);
                    // The assignment stores the new value in latest.o and also returns it, so a
                    // later case 16 built on the same v_2 passes this value on.
                    return latest.o = app.apilist.ApiListManager.getFallbackApis(context);
                }
                case 6: {
                    SupportChatDialog self = (SupportChatDialog) first;
                    String script = (String) second;
                    android.webkit.WebView web = self.webView;
                    // The script is evaluated only when a web view exists; if j_2.k returns, throw
                    // null raises a NullPointerException.
                    if (web == null) {
                        j_2.k("webView");
                        throw null;
                    }
                    web.evaluateJavascript(script, null);
                    return t_2.a;
                }
                case 7: {
                    HomeActivity self = (HomeActivity) first;
                    String roundId = (String) second;
                    // This is a staleness guard: the adapter is refreshed only while the activity
                    // is alive and its currentRoundId still equals the captured round id, so a
                    // result for an older round is dropped.
                    if (!self.isDestroyed() && j_2.a(self.currentRoundId, roundId)) {
                        app.serverlist.ServerListAdapter view = self.adapter;
                        if (view != null) {
                            view.notifyDataSetChanged();
                        }
                    }
                    return t_2.a;
                }
                case 16: {
                    b_2 callback = (b_2) first;
                    v_2 latest = (v_2) second;
                    callback.w(latest.o);
                    return t_2.a;
                }
                case 11: {
                    app.ui.AccountShareView self = (app.ui.AccountShareView) first;
                    String query = (String) second;
                    app.ui.SharingWebClient client = self.rateLimit;
                    String accountId = self.userId;
                    hd.h_2[] pairs = new hd.h_2[2];
                    pairs[0] = new hd.h_2("account_id", accountId);
                    pairs[1] = new hd.h_2("query", query);
                    Map params = id.c0_2.V(pairs);
                    // Sends a "lookup" request through the client held in rateLimit, with the
                    // view's userId and the given query as parameters.
                    return client.request("lookup", params);
                }
                case 12: {
                    app.ui.AccountShareView self = (app.ui.AccountShareView) first;
                    a_2 callback = (a_2) second;
                    // The callback runs only for the logged-in user and only while no load is in
                    // progress; in every other state the case does nothing.
                    if (!self.isLoggedInUser() || self.loading) {
                        return t_2.a;
                    }
                    callback.c();
                    return t_2.a;
                }
                case 13: {
                    app.ui.AccountShareView self = (app.ui.AccountShareView) first;
                    JSONObject expected = (JSONObject) second;
                    // Only act if the view still shows the same state object.
                    if (self.state != expected) {
                        return t_2.a;
                    }
                    // getJSONObject throws when "relation" is absent. The id and revision are sent
                    // as strings whatever their JSON type, for example 42 becomes "42".
                    JSONObject relation = expected.getJSONObject("relation");
                    hd.h_2[] pairs = new hd.h_2[2];
                    String relationId = relation.get("id").toString();
                    pairs[0] = new hd.h_2("relation_id", relationId);
                    String revision = relation.get("revision").toString();
                    pairs[1] = new hd.h_2("revision", revision);
                    Map params = id.c0_2.V(pairs);
                    // The "leave" request is dispatched through DispatchTask mode 4, and its
                    // outcome goes to a RevokeDeviceCallback built with false.
                    app.ui.AccountShareView.requestAsync(self, new app.account.DispatchTask(4, self, "leave", params), new RevokeDeviceCallback(self, false), 2);
                    return t_2.a;
                }
                case 14: {
                    v8.e_2 dialog = (v8.e_2) first;
                    app.ui.SaveMapTask save = (app.ui.SaveMapTask) second;
                    // The dialog is closed before the save task runs, so it is gone even if the
                    // save throws.
                    dialog.dismiss();
                    save.c();
                    return t_2.a;
                }
                case 15: {
                    v8.e_2 dialog = (v8.e_2) first;
                    a_2 logout = (a_2) second;
                    // The logout confirmation runs only after the dialog is dismissed.
                    dialog.dismiss();
                    logout.c();
                    return t_2.a;
                }
                default: {
                    // Any other kind does nothing; the cases that only parked files construct and the
                    // former default branch stand in ActionTask_parked.java.
                    return t_2.a;
                }
            }
        } catch (Throwable thrown) {
            // This also catches ClassCastException and JSONException, and rethrows the same
            // object, not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // declared return type only lets callers write throw, and the method never returns.
        throw (T) thrown;
    }
}
