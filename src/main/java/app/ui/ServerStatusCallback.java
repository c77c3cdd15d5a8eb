/*
 * Applies one ping result, given as index, success flag and latency, to HomeActivity's shared
 * serverList; a failed ping stores "-1" as the latency. A result is dropped when the activity is
 * destroyed or its currentRoundId no longer equals the key this callback was built with, so replies from
 * an older ping round are ignored.
 */
package app.ui;

import app.model.ServerInfo;
import app.serverlist.ServerListAdapter;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

public final class ServerStatusCallback implements ud.d_2 {
    public final HomeActivity activity;
    public final String key;

    public ServerStatusCallback(String str, HomeActivity homeActivity) {
        this.activity = homeActivity;
        this.key = str;
    }

    @Override // ud.d_2
    public final Object u(Object obj, Object obj2, Object obj3) {
        int intValue = ((Integer) obj).intValue();
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        long longValue = ((Long) obj3).longValue();
        ArrayList arrayList = HomeActivity.serverList;
        final HomeActivity homeActivity = this.activity;
        if (!homeActivity.isDestroyed() && vd.j_2.a(homeActivity.currentRoundId, this.key)) {
            ArrayList arrayList2 = HomeActivity.serverList;
            // Ignores indexes past the current list; for example, index 5 is dropped when four
            // servers remain.
            if (intValue < arrayList2.size()) {
                ((ServerInfo) arrayList2.get(intValue)).setPing(booleanValue ? String.valueOf(longValue) : "-1");
                ServerListAdapter adapter = homeActivity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return hd.t_2.a;
    }
}
