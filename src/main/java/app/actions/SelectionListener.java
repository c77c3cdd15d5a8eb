/*
 * The app's merged one-argument callbacks (R8 name, renamed app.actions.SelectionListener), chosen by kind.
 * 13: the account-sharing view's lookup result: the accounts the website found for the query (each with id,
 * username, code, can_bind or its reason, and the confirmation an add must carry) become the view's search
 * results, which its next render lists under the search box.
 */
package app.actions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.AccountShareView;

public final class SelectionListener implements ud.b_2 {
    public final int kind;
    public final Object target;

    public SelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object w(Object value) {
        AccountShareView view = (AccountShareView) this.target;
        JSONArray found = ((JSONObject) value).optJSONArray("accounts");
        ArrayList<JSONObject> results = new ArrayList<>();
        for (int i = 0; found != null && i < found.length(); i++) {
            results.add(found.optJSONObject(i));
        }
        view.members = results;
        return hd.t_2.a;
    }
}
