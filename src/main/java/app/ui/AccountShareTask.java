/*
 * Runs one of three account-sharing steps for a MembershipApi owner, chosen by mode. Mode 0 sends
 * an "add" request built from the member's id and confirmation and the account's revision. Mode 1
 * shows the leave-account prompt, with a DispatchTask for the account as its action. Any other
 * mode first checks that the search box still holds the looked-up query, then passes a new mode-0
 * task for the same member and account to the bind prompt. Each branch returns gd.t_2.a, and JSON
 * errors leave c() unchecked through rethrow.
 */
package app.ui;

import app.account2.ActionCallable;
import app.account2.ActionLambda;
import app.callbacks.DispatchTask;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.pelletix.android.client.R;

public final class AccountShareTask implements td.a_2 {
    public final int mode;
    public final MembershipApi owner;
    public final JSONObject member;
    public final JSONObject account;

    public AccountShareTask(MembershipApi owner, JSONObject member, JSONObject account, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.member = member;
        this.account = account;
    }

    @Override
    public final Object c() {
        try {
            switch (this.mode) {
                case 0: {
                    gd.h_2[] params = new gd.h_2[3];
                    JSONObject member = this.member;
                    // get followed by toString accepts an id stored as a number or as a string; a
                    // missing id, confirmation or revision throws JSONException, which the catch
                    // below rethrows.
                    String memberId = member.get("id").toString();
                    params[0] = new gd.h_2("member_id", memberId);
                    String confirmation = member.getString("confirmation");
                    params[1] = new gd.h_2("confirmation", confirmation);
                    String revision = this.account.get("revision").toString();
                    params[2] = new gd.h_2("revision", revision);
                    Map map = hd.c0_2.k0(params);
                    MembershipApi owner = this.owner;
                    // The request map holds three pairs: member_id, confirmation and revision.
                    owner.runTask(true, new ActionCallable(1, owner, "add", map), new ActionLambda(owner, true));
                    break;
                }
                case 1: {
                    String label = MembershipApi.formatAccount(this.member);
                    JSONObject account = this.account;
                    MembershipApi owner = this.owner;
                    owner.confirm(R.string.account_share_leave, label, new DispatchTask(8, account, owner));
                    break;
                }
                default: {
                    MembershipApi owner = this.owner;
                    // The query changed since the lookup: drop the stale results
                    if (!Objects.equals(sg.g_2.w0(owner.searchField.getText().toString()).toString(), owner.searchQuery)) {
                        // A stale lookup shows the hd.w_2.o empty state instead of a prompt.
                        owner.emptyState = hd.w_2.o;
                        owner.render();
                    } else {
                        JSONObject member = this.member;
                        String label = MembershipApi.formatAccount(member);
                        JSONObject account = this.account;
                        // When the task built here runs, its add request carries this member's id
                        // and confirmation and this account's revision.
                        owner.confirm(R.string.account_share_confirm_bind, label, new AccountShareTask(owner, member, account, 0));
                    }
                    return gd.t_2.a;
                }
            }
            return gd.t_2.a;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so checked exceptions pass through without
        // being declared; the RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
