/*
 * Runs one of three account-sharing actions for an AccountShareView, chosen by the mode fixed at
 * construction. Mode 0 builds a fields Map from the member's id and confirmation and the
 * revision's "revision" value, then starts an "add" BackgroundTask with a ShareResultHandler. Mode
 * 1 opens the account_share_leave confirm dialog with a DispatchTask. Any other mode either clears
 * and redraws the member list or opens the bind confirm dialog. Every path that completes returns
 * gd.t_2.a, and any error is rethrown unchanged.
 */
package app.ui;

import java.util.Map;

import org.json.JSONObject;
import org.pelletix.android.client.R;
import app.account.ShareResultHandler;
import app.task.DispatchTask;

/**
 * member and revision are read only inside c(), so a missing JSON key shows up when c() runs, not
 * when the callback is built.
 */
public final class AccountShareCallback implements td.a_2 {
    public final int mode;
    public final AccountShareView owner;
    public final JSONObject member;
    public final JSONObject revision;

    public AccountShareCallback(AccountShareView owner, JSONObject member, JSONObject revision, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.member = member;
        this.revision = revision;
    }

    @Override
    public final Object c() {
        try {
            switch (mode) {
                case 0:
                    {
                        gd.h_2[] params = new gd.h_2[3];
                        JSONObject member = this.member;
                        // get and getString throw JSONException when a key is absent, so a member
                        // without id or confirmation stops here, before startAction is ever
                        // called.
                        String memberId = member.get("id").toString();
                        params[0] = new gd.h_2("member_id", memberId);
                        String confirmation = member.getString("confirmation");
                        params[1] = new gd.h_2("confirmation", confirmation);
                        String revisionText = this.revision.get("revision").toString();
                        params[2] = new gd.h_2("revision", revisionText);
                        // The three named entries become the fields Map that is sent with the
                        // "add" action.
                        Map fields = hd.c0_2.X(params);
                        AccountShareView owner = this.owner;
                        owner.startAction(true, new BackgroundTask(0, owner, "add", fields), new ShareResultHandler(owner, true));
                        break;
                    }
                case 1:
                    {
                        String label = AccountShareView.formatAccountLabel(this.member);
                        JSONObject revision = this.revision;
                        AccountShareView owner = this.owner;
                        owner.showConfirmDialog(R.string.account_share_leave, label, new DispatchTask(7, revision, owner));
                        break;
                    }
                default:
                    {
                        AccountShareView owner = this.owner;
                        // A changed search input discards the stale results
                        if (!ud.j_2.a(sg.g_2.m0(owner.searchInput.getText().toString()).toString(), owner.query)) {
                            owner.members = hd.w_2.o;
                            owner.render();
                        } else {
                            JSONObject member = this.member;
                            String label = AccountShareView.formatAccountLabel(member);
                            JSONObject revision = this.revision;
                            // The bind dialog receives a new mode-0 callback with the same member
                            // and revision, so case 0's add request is the action this
                            // confirmation carries.
                            owner.showConfirmDialog(R.string.account_share_confirm_bind, label, new AccountShareCallback(owner, member, revision, 0));
                        }
                        return gd.t_2.a;
                    }
            }
            return gd.t_2.a;
        } catch (Throwable error) {
            throw rethrow$(error);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave c() without a
     * throws clause; the RuntimeException return type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
