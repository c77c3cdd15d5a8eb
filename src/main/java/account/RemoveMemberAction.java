/*
 * A member row's remove action in the account-sharing view (row click sheet, swipe drawer): asks the view to
 * confirm removing the account, for the state and relation (relation_id, revision) the row was built from.
 */
package account;

import java.util.Map;

import org.json.JSONObject;

import app.ui.AccountShareView;

public final class RemoveMemberAction implements ud.a_2 {
    public final AccountShareView view;
    public final JSONObject state;
    public final JSONObject account;
    public final Map params;

    public RemoveMemberAction(AccountShareView view, JSONObject state, JSONObject account, Map params) {
        this.view = view;
        this.state = state;
        this.account = account;
        this.params = params;
    }

    @Override
    public final Object c() {
        AccountShareView.removeMember(this.view, this.state, this.account, this.params);
        return hd.t_2.a;
    }
}
