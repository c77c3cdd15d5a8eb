/*
 * Case 14 of LazyProvider whose constructor stands only in parked files (it is constructed nowhere
 * in the tree), moved out unchanged; it moves back into LazyProvider when its caller joins the build.
 * Not compiled: flag is the local of LazyProvider.c().
 */
package app.account;

import app.session.ReferralApi;

final class LazyProvider_parked {
    public final Object c() {
        switch (flag) {
            case 14:
                return new ReferralApi();
        }
    }
}
