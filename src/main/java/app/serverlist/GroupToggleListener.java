/*
 * Flips a region group's stored state on click, then rebuilds the adapter's list.
 */
package app.serverlist;

import android.view.View;

public final class GroupToggleListener implements View.OnClickListener {
    public final boolean on;
    public final ServerListAdapter owner;
    public final RegionGroup region;

    public GroupToggleListener(ServerListAdapter serverListAdapter, RegionGroup regionGroup, boolean on) {
        this.owner = serverListAdapter;
        this.region = regionGroup;
        this.on = on;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ServerListAdapter serverListAdapter = this.owner;
        // Writes the opposite of on under the region code in private mode; apply updates the
        // in-memory preferences at once, so refresh already reads the new value.
        serverListAdapter.activity.getSharedPreferences("server_group_state", 0).edit().putBoolean(this.region.code, !this.on).apply();
        serverListAdapter.refresh();
    }
}
