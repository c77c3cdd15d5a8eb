/*
 * Case 19 of AccountActions whose constructor stands only in parked files (it is constructed nowhere
 * in the tree), moved out unchanged; it moves back into AccountActions when its caller joins the build.
 * Not compiled: accountManagementActivity and unit are the locals of AccountActions.c().
 */
package app.account;

final class AccountActions_parked {
    public final Object c() {
        switch (i) {
            case 19: {
                // Unlike branches 7 and 18, this one has no VPN check; it always starts AccountJob
                // with 1 and the activity.
                wg.u_2.o(androidx.lifecycle.k0.b(accountManagementActivity), null,
                        new AccountJob(1, null, accountManagementActivity), 3);
                return unit;
            }
        }
    }
}
