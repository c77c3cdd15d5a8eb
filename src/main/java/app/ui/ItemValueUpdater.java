/*
 * Stores one ping result in the shared server list when a ping callback fires for the refresh it
 * was created for. invoke receives an index, a success flag and a time. The call is ignored if the
 * activity is destroyed or its refreshId no longer equals currentKey, so results from an older
 * refresh are dropped.
 */
package app.ui;

import java.util.ArrayList;

import common.Done;
import functions.Callback3;
import app.model.ServerInfo;
import recycler.ItemAdapter;
import util.NullChecks;

import org.galmevex.android.client.ui.HomeActivity;

public final class ItemValueUpdater implements Callback3 {
    public final HomeActivity activity;
    public final String currentKey;

    public ItemValueUpdater(String targetId, HomeActivity activity) {
        this.activity = activity;
        this.currentKey = targetId;
    }

    @Override // functions.Callback3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int intValue = ((Integer) obj).intValue();
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        long longValue = ((Long) obj3).longValue();
        ArrayList<ServerInfo> arrayList = HomeActivity.serverList;
        HomeActivity homeActivity = this.activity;
        if (!homeActivity.isDestroyed() && NullChecks.areEqual(homeActivity.refreshId, this.currentKey)) {
            ArrayList<ServerInfo> arrayList2 = HomeActivity.serverList;
            // Indexes at or past the list size are skipped. A failure stores "-1" and a success
            // stores the time; for example, true with 85 gives "85".
            if (intValue < arrayList2.size()) {
                ServerInfo serverInfo = arrayList2.get(intValue);
                String str = "-1";
                if (booleanValue) {
                    str = String.valueOf(longValue);
                }
                serverInfo.setPing(str);
                ItemAdapter adapter = homeActivity.serverAdapter;
                // A null adapter is tolerated, and the ping value is still stored.
                if (adapter != null) {
                    adapter.refresh();
                }
            }
        }
        return Done.INSTANCE;
    }
}
