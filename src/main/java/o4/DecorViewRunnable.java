/*
 * Runs once just before the home window's first draw (kind 29): the drawer and navigation view
 * have their measured sizes now, so the drawer helper places the navigation view (drawer or
 * permanent side panel) before anything is shown.
 */
package o4;

import android.view.View;

import app.ui.DrawerLayoutHelper;

import org.galmevex.android.client.ui.HomeActivity;

public final class DecorViewRunnable implements Runnable {
    public final int kind;
    public final View decorView;
    public final HomeActivity activity;

    public DecorViewRunnable(int kind, View decorView, HomeActivity activity) {
        this.kind = kind;
        this.decorView = decorView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DrawerLayoutHelper drawer = activity.drawerState;
        if (kind == 29 && drawer != null) {
            drawer.requestUpdate();
        }
    }
}
