/*
 * Action object whose c() does one of five things for an AccountLookup, chosen by mode. Modes 0
 * and 3 call refresh, and mode 1 calls the api's lookup with account_id and query and returns that
 * result. Mode 2 sends a request with an AccountLoginAction and routes the response to apply.
 * Other modes read and store the query, then send a request with a mode 1 LookupTask and a
 * ReloadTask.
 */
package app.home;

import app.account.AccountLoginAction;
import app.refs.MethodRef;
import app.tasks.ReloadTask;

public final class LookupTask implements wd.a_2 {
    public final int mode;
    public final AccountLookup owner;

    public LookupTask(AccountLookup accountLookup, int i) {
        this.mode = i;
        this.owner = accountLookup;
    }

    @Override
    public final Object c() {
        jd.h_2[] pairArr;
        switch (this.mode) {
            case 0:
                this.owner.refresh();
                return jd.t_2.a;
            case 1:
                pairArr = new jd.h_2[2];
                AccountLookup accountLookup = this.owner;
                AccountApi accountApi = accountLookup.api;
                pairArr[0] = new jd.h_2("account_id", accountLookup.accountId);
                pairArr[1] = new jd.h_2("query", accountLookup.query);
                return accountApi.call("lookup", kd.c0_2.R(pairArr));
            case 2:
                AccountLookup accountLookup2 = this.owner;
                MethodRef applyRef = new MethodRef(1, accountLookup2, AccountLookup.class, "apply", "apply(Lorg/json/JSONObject;)V", 0, 0, 9);
                accountLookup2.request(false, new AccountLoginAction(false, accountLookup2, 1), applyRef);
                return jd.t_2.a;
            case 3:
                this.owner.refresh();
                return jd.t_2.a;
            default:
                AccountLookup accountLookup3 = this.owner;
                // The query is stored on the lookup before the length check, so an empty entry
                // still replaces the previous query; the mode 1 task reads it back from the lookup
                // when its c() runs.
                String query = vg.g_2.T0(accountLookup3.queryField.getText().toString()).toString();
                accountLookup3.query = query;
                // search only with a non-empty query
                if (query.length() > 0) {
                    accountLookup3.request(false, new LookupTask(accountLookup3, 1), new ReloadTask(12, accountLookup3));
                }
                return jd.t_2.a;
        }
    }
}
