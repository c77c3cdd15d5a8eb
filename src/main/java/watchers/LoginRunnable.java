/*
 * AppManager's search field watcher (kind 3): on each change the list shows the apps whose label
 * contains the text, ignoring case; empty text shows them all. Before the apps load it does nothing.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Locale;

import org.galmevex.android.client.ui.AppManager;

import p0.ProxyAppsManager;
import app.model.AppInfo;

public final class LoginRunnable implements TextWatcher {
    public final int kind;
    public final AppManager manager;

    public LoginRunnable(int kind, AppManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (manager.appAdapter == null) {
            return;
        }
        String text = s.toString().toLowerCase(Locale.ROOT);
        ArrayList<AppInfo> filtered = new ArrayList<>();
        for (AppInfo item : ProxyAppsManager.get(manager).allApps) {
            if (item.getAppLabel().toLowerCase(Locale.ROOT).contains(text)) {
                filtered.add(item);
            }
        }
        manager.appAdapter.data = filtered;
        manager.appAdapter.notifyDataSetChanged();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
