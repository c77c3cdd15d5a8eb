/*
 * Cases 9, 10, 11, 15 of ArgFactory whose constructors stand only in parked files (11:
 * app/ui/LanProxyShareView.java; 9, 10 and 15 are constructed nowhere
 * in the tree), moved out unchanged; each moves back into ArgFactory when its caller joins the build.
 * Not compiled: kind is ArgFactory's field.
 */
package app.account;

import java.util.ArrayList;
import org.galmevex.android.client.ui.HomeActivity;
import app.ads.VpnStateHolder;
import app.ui.NativeInviteView;

final class ArgFactory_parked {
    public final Object c() {
        switch (this.kind) {
            case 9: {
                ArrayList cachedItems = HomeActivity.cachedItems;
                return MMKV.e("MAIN");
            }
            case 10: {
                ArrayList cachedItems = HomeActivity.cachedItems;
                return MMKV.e("SETTING");
            }
            case 11: {
                int initialState = NativeInviteView.initialState;
                return gd.t_2.a;
            }
            case 15:
                return VpnStateHolder.of(true);
        }
    }
}
