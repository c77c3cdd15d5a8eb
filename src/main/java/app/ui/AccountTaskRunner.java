/*
 * Runs one membership-screen step for a MembershipApi owner, chosen by mode. Modes 0 and 3 dismiss
 * the owner. Mode 1 calls the sharing API's "lookup" action with the account id and the saved
 * search query and returns its result. Mode 2 runs a LoginAction task with an apply callback. Any
 * other mode saves the trimmed search text and starts a lookup.
 */
package app.ui;

import app.account2.LoginAction;
import app.callbacks.DeferredCall;
import app.functions.ApplyFunction;

public final class AccountTaskRunner implements td.a_2 {
   public final int mode;
   public final MembershipApi owner;

   public AccountTaskRunner(MembershipApi owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final Object c() {
      switch (this.mode) {
         case 0:
            this.owner.dismiss();
            return gd.t_2.a;
         case 1: {
            gd.h_2[] params = new gd.h_2[2];
            MembershipApi owner = this.owner;
            String accountId = owner.accountId;
            params[0] = new gd.h_2("account_id", accountId);
            String query = owner.searchQuery;
            params[1] = new gd.h_2("query", query);
            // Unlike the other modes, this one returns the callAction result rather than gd.t_2.a.
            return owner.sharingApi.callAction("lookup", hd.c0_2.k0(params));
         }
         case 2: {
            MembershipApi owner = this.owner;
            owner.runTask(false, new LoginAction(false, owner, 1),
                  new ApplyFunction(1, owner, MembershipApi.class, "apply", "apply(Lorg/json/JSONObject;)V", 0, 0, 7));
            return gd.t_2.a;
         }
         case 3:
            this.owner.dismiss();
            return gd.t_2.a;
         default: {
            MembershipApi owner = this.owner;
            // Search only when the trimmed query is not empty
            if ((owner.searchQuery = sg.g_2.w0(owner.searchField.getText().toString()).toString()).length() > 0) {
               // The mode-1 runner reads owner.searchQuery, which was just assigned, so the lookup
               // uses the text captured at this moment.
               owner.runTask(false, new AccountTaskRunner(owner, 1), new DeferredCall(11, owner));
            }
            return gd.t_2.a;
         }
      }
   }
}
