/*
 * Drawer listener of the home screen: each time the drawer has opened, the profile header and the
 * server list inside it are redrawn from the current state.
 */
package app.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeDrawerListener extends DrawerLayout.SimpleDrawerListener {
    public final HomeActivity activity;

    public HomeDrawerListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        activity.refreshServerSidebar();
    }
}
