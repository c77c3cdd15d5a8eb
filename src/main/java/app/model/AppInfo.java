/*
 * Mutable holder for an icon, a label and a package name, each written and read through a plain
 * setter and getter with no checks; fields stay null until set, and instances compare by identity.
 */
package app.model;

import android.graphics.drawable.Drawable;

public final class AppInfo {
    private Drawable appIcon;
    private String appLabel;
    private String pkgName;

    public final Drawable getAppIcon() {
        return this.appIcon;
    }

    public final String getAppLabel() {
        return this.appLabel;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final void setAppIcon(Drawable drawable) {
        this.appIcon = drawable;
    }

    public final void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public AppInfo() {
    }
}
