/*
 * Cases 0, 4, 7, 8, 9, 12, 13, 14, 15, 16 of SettingsValueSupplier whose constructors stand only in parked files
 * (none of them is constructed anywhere in the tree), moved out unchanged; each moves back into
 * SettingsValueSupplier when its caller joins the build.
 * Not compiled: unit is the local of SettingsValueSupplier.c().
 */
package app.account;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.net.NetworkRequest;
import app.core.V2RayCoreManager;
import app.fault.ServiceLocator;
import app.fault.StateHolder;
import app.home.InviteCardView;
import app.home.ProfileFragment;
import app.referral.ReferralApiClient;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.service.V2RayTestService;
import org.galmevex.android.client.service.V2RayVpnService;

final class SettingsValueSupplier_parked {
    public final Object c() {
        switch (kind) {
            case 0: {
                int marker = AccountManagementActivity.MARKER;
                return unit;
            }
            case 4:
                return V2RayCoreManager.coreController.getIsRunning();
            case 7: {
                int marker = V2RayTestService.MARKER;
                // Each kind 7 call creates a pool of ten threads and hands it, wrapped, to
                // wg.u_2.b.
                ExecutorService executor = Executors.newFixedThreadPool(10);
                xd.k_2.e(executor, "newFixedThreadPool(...)");
                return wg.u_2.b(new wg.n0_2(executor));
            }
            case 8: {
                int marker = V2RayVpnService.MARKER;
                return MMKV.mmkvWithID("SETTING");
            }
            case 9: {
                int marker = V2RayVpnService.MARKER;
                // Capabilities 12 and 13 are INTERNET and NOT_RESTRICTED, so the request matches
                // networks that reach the internet and are not restricted.
                return new NetworkRequest.Builder().addCapability(12).addCapability(13).build();
            }
            case 12: {
                int marker = ProfileFragment.MARKER;
                return unit;
            }
            case 13: {
                int marker = InviteCardView.MARKER;
                return unit;
            }
            case 14:
                return new ReferralApiClient();
            case 15: {
                Object state = StateHolder.state;
                return unit;
            }
            case 16:
                return ServiceLocator.create(true);
        }
    }
}
