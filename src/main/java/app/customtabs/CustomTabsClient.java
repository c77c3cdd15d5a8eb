/*
 * Finds a browser package that offers the Custom Tabs service, and opens a callback session on a
 * connected service.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import b.b_2;
import b.d_2;

import java.util.ArrayList;
import java.util.List;

import o3.g_2;

public final class CustomTabsClient {
    public final d_2 a;
    public final ComponentName b;

    public CustomTabsClient(d_2 service, ComponentName componentName) {
        this.a = service;
        this.b = componentName;
    }

    /**
     * Resolves the default handler for a plain http VIEW intent and returns its package only if
     * that package also answers the Custom Tabs service intent. The list starts empty, so at most
     * that one package is tried, and null means either no default browser or one without the
     * service.
     */
    public static String a(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<String> list = new ArrayList<>();
        ResolveInfo resolveInfo = packageManager.resolveActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://")), 0);
        if (resolveInfo != null) {
            String packageName = resolveInfo.activityInfo.packageName;
            ArrayList<String> packages = new ArrayList<>(list.size() + 1);
            packages.add(packageName);
            list = packages;
        }
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        for (String candidate : list) {
            intent.setPackage(candidate);
            if (packageManager.resolveService(intent, 0) != null) {
                return candidate;
            }
        }
        // From API 30, package visibility rules can hide other apps from these queries, so the
        // warning is logged only on those versions.
        if (Build.VERSION.SDK_INT >= 30) {
            Log.w("CustomTabsClient", "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.");
        }
        return null;
    }

    public final g_2 b(CallbackListener callback) {
        boolean created;
        d_2 service = this.a;
        CallbackStub wrapper = new CallbackStub(callback);
        try {
            // A RemoteException is treated the same as a false result, and null is returned
            // instead of a session.
            created = ((b_2) service).T(wrapper);
        } catch (RemoteException e) {
            created = false;
        }
        if (!created) {
            return null;
        }
        g_2 session = new g_2();
        session.o = new Object();
        session.p = service;
        session.q = wrapper;
        session.r = this.b;
        return session;
    }
}
