/*
 * Feeds the app list to a RecyclerView. onCreateViewHolder inflates a row and wires its views into
 * an AppItemHolder. onBindViewHolder then attaches the AppInfo at that position and sets the
 * switch from ProxyAppsManager's shared selection. Clicks are handled by the holder itself, which
 * edits that same selection.
 */
package app.serverlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import p0.ProxyAppsManager;
import app.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.pelletix.android.client.R;

/**
 * Adapter of AppManager's app list (kind 0): data must hold an ArrayList of AppInfo. (Its kind 1,
 * the old onboarding pages, had no caller and no OnboardingView of that shape in the tree.)
 */
public final class ItemAdapter extends RecyclerView.Adapter {
    /**
     * Only the no-argument constructor exists, so kind is always 0; other values would throw from
     * getItemCount and onCreateViewHolder.
     */
    public final int kind;
    /**
     * Must be assigned before the RecyclerView asks for items; if it is left null, getItemCount
     * throws NullPointerException.
     */
    public Object data;

    public ItemAdapter() {
        this.kind = 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return ((ArrayList) this.data).size();
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.kind) {
            case 0:
                AppItemHolder appItemHolder = (AppItemHolder) holder;
                AppInfo appInfo = (AppInfo) ((ArrayList) this.data).get(position);
                Switch toggle = appItemHolder.toggle;
                appItemHolder.app = appInfo;
                ProxyAppsManager pair = ProxyAppsManager.instance;
                String pkgName = appInfo.getPkgName();
                ArrayList arrayList = (ArrayList) pair.selectedApps;
                boolean isSelected = false;
                Iterator it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    // Matched by package name, the same test AppItemHolder uses, so selection
                    // holds even when the lists contain different AppInfo instances; each bind
                    // scans the whole selection.
                    if (((AppInfo) it.next()).getPkgName().equals(pkgName)) {
                        isSelected = true;
                        break;
                    }
                }
                // Set before the switch, so the holder's next click starts from the state shown.
                appItemHolder.enabled = Boolean.valueOf(isSelected);
                appItemHolder.icon.setImageDrawable(appInfo.getAppIcon());
                toggle.setTextColor(-16777216);
                toggle.setText(appInfo.getAppLabel());
                toggle.setChecked(isSelected);
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0:
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_apps_item, viewGroup, false);
                AppItemHolder appItemHolder = new AppItemHolder(inflate);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.itemicon);
                appItemHolder.icon = imageView;
                appItemHolder.toggle = (Switch) inflate.findViewById(R.id.itemcheck);
                // Placeholder until binding replaces it with the real selection state.
                appItemHolder.enabled = Boolean.FALSE;
                // The listener sits on the row's root view, so a tap anywhere on the row reaches
                // AppItemHolder.onClick.
                inflate.setOnClickListener(appItemHolder);
                return appItemHolder;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
