/*
 * Flips the saved on/off flag of one Region in the server_group_state preferences, then asks the
 * owning ServerGroupAdapter to refresh.
 */
package app.servers;

import android.view.View;

public final class RegionToggleListener implements View.OnClickListener {
    public final Region server;
    public final ServerGroupAdapter group;
    public final boolean enabled;

    public RegionToggleListener(ServerGroupAdapter group, Region server, boolean enabled) {
        super();
        this.group = group;
        this.server = server;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(View v) {
        // This writes the opposite of the state captured at construction, so a new listener is
        // needed after each flip or a second click writes the same value again.
        group.context.getSharedPreferences("server_group_state", 0)
                .edit()
                .putBoolean(server.key, !enabled)
                .apply();
        group.refresh();
    }
}
