/*
 * AppManager's app-list loader (kind 29), run on RxJava's io scheduler: every launchable app but
 * this one, sorted by label, becomes ProxyAppsManager's allApps and is handed on to ItemListener.
 */
package callables;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.galmevex.android.client.ui.AppManager;

import p0.ProxyAppsManager;
import app.model.AppInfo;

public final class CallableTask implements Callable<Object> {
    public final int kind;
    public final AppManager manager;

    public CallableTask(int kind, AppManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object call() {
        PackageManager pm = manager.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            String pkgName = info.activityInfo.packageName;
            // This app is never offered for per-app routing.
            if (!pkgName.equals(manager.getPackageName())) {
                AppInfo item = new AppInfo();
                item.setAppLabel(String.valueOf(info.loadLabel(pm)));
                item.setPkgName(pkgName);
                item.setAppIcon(info.loadIcon(pm));
                apps.add(item);
            }
        }
        ProxyAppsManager.get(manager).allApps = apps;
        return apps;
    }
}
