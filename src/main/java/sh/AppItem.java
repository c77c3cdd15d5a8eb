/*
 * One app of the per-app VPN list (AppManager, ProxyAppsManager): its label, package name and, while
 * the list screen is open, its launcher icon. Stored as {"label", "pkg"}; the icon is never stored.
 */
package sh;

import android.graphics.drawable.Drawable;

public final class AppItem {
    public String label = "";
    public String pkg = "";
    public Drawable icon;
}
