/*
 * Holds one app row and flips its selection on click. The current checked value decides whether
 * the app is removed from or added to AppSelectionStore.selectedApps. The store is then saved, and
 * the switch and the flag are updated to match.
 */
package app.servers;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppEntry;
import app.settings.AppSelectionStore;

import java.util.ArrayList;

public final class AppToggleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView icon;
    public AppEntry app;
    /**
     * Boxed; it must be set before the first click, since onClick unboxes it.
     */
    public Boolean checked;

    public Switch toggle;

    public AppToggleHolder(View view) {
        super(view);

    }


    @Override
    public final void onClick(View view) {
        Switch mswitch = toggle;
        if (checked) {
            AppSelectionStore store = AppSelectionStore.instance;
            String packageName = app.getPackageName();
            ArrayList selectedApps = (ArrayList) store.selectedApps;
            for (AppEntry entry : (ArrayList<AppEntry>) selectedApps) {
                if (entry.getPackageName().equals(packageName)) {
                    // Breaking right after the remove keeps the for-each loop from touching the
                    // changed list again.
                    selectedApps.remove(entry);
                    break;
                }
            }
            store.save();
            mswitch.setChecked(false);
        } else {
            AppSelectionStore store = AppSelectionStore.instance;
            String packageName = app.getPackageName();
            // The store's own entry from allApps is added; if none has this package name, nothing
            // is added, but the switch still turns on.
            for (AppEntry entry : (ArrayList<AppEntry>) store.allApps) {
                if (entry.getPackageName().equals(packageName)) {
                    ((ArrayList) store.selectedApps).add(entry);
                    break;
                }
            }
            store.save();
            mswitch.setChecked(true);
        }
        checked = !checked;
    }
}
