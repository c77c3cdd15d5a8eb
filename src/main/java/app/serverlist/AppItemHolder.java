/*
 * Keeps one app row's switch in step with ProxyAppsManager. ItemAdapter binds the app and its
 * state, and each click edits the shared selectedApps list, saves it, then sets the switch and
 * flips the local flag.
 */
package app.serverlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import p0.ProxyAppsManager;
import app.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Row for one app. A click toggles the app's entry in ProxyAppsManager.instance.selectedApps, saves, and flips the
 * switch.
 */
public final class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public AppInfo app;
    public Switch toggle;
    public ImageView icon;
    /**
     * Mirrors whether the app is selected; onClick reads it to choose between removing and adding.
     */
    public Boolean enabled;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Switch switchView = this.toggle;
        if (this.enabled.booleanValue()) {
            ProxyAppsManager pair = ProxyAppsManager.instance;
            String pkgName = this.app.getPkgName();
            ArrayList arrayList = (ArrayList) pair.selectedApps;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AppInfo appInfo = (AppInfo) it.next();
                if (appInfo.getPkgName().equals(pkgName)) {
                    // Removing through the list rather than the iterator means the loop must stop
                    // here, or the next step throws ConcurrentModificationException; only the
                    // first match is removed.
                    arrayList.remove(appInfo);
                    break;
                }
            }
            pair.save();
            switchView.setChecked(false);
        } else {
            ProxyAppsManager pair2 = ProxyAppsManager.instance;
            String pkgName2 = this.app.getPkgName();
            Iterator it2 = ((ArrayList) pair2.allApps).iterator();
            while (it2.hasNext()) {
                AppInfo appInfo2 = (AppInfo) it2.next();
                if (appInfo2.getPkgName().equals(pkgName2)) {
                    ((ArrayList) pair2.selectedApps).add(appInfo2);
                    break;
                }
            }
            pair2.save();
            switchView.setChecked(true);
        }
        this.enabled = Boolean.valueOf(!this.enabled.booleanValue());
    }

    public AppItemHolder(View view) {
        super(view);
    }
}
