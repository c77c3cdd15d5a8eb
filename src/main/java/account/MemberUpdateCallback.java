/*
 * The account-sharing view's result handler for its member changes (add, pause or resume, remove, leave): the
 * website answers each with the account's new sharing state, which the view applies. After an add
 * (clearSearch) the search box and its results are cleared, as the candidate now stands in the member list.
 */
package account;

import org.json.JSONObject;

import app.ui.AccountShareView;

public final class MemberUpdateCallback implements ud.b_2 {
    public final AccountShareView view;
    public final boolean clearSearch;

    public MemberUpdateCallback(AccountShareView view, boolean clearSearch) {
        this.view = view;
        this.clearSearch = clearSearch;
    }

    @Override
    public final Object w(Object result) {
        this.view.apply((JSONObject) result);
        if (this.clearSearch) {
            this.view.searchField.getText().clear();
        }
        return hd.t_2.a;
    }
}
