/*
 * Handles clicks on a popup menu for two screens, chosen by kind: 0 for account management and any
 * other value for account recovery. Item id 1 builds a media-picking intent and passes it to one
 * registered picker. Any other item passes a wildcard MIME array to a second picker. Both branches
 * return true, so the click is reported as consumed.
 */
package app.account;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.widget.PopupMenu;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.AccountRecoveryActivity;

import app.ui.BaseActivity;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final BaseActivity target;

    public MenuItemClickListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.target = baseActivity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.target;
                int i2 = AccountManagementActivity.$r8$clinit;
                // Item 1 picks photos and videos; any other item picks arbitrary documents.
                if (menuItem.getItemId() == 1) {
                    String[] strArr = {"image/*", "video/*"};
                    Intent intent = Build.VERSION.SDK_INT >= 33 ? new Intent("android.provider.action.PICK_IMAGES").putExtra("android.provider.extra.PICK_IMAGES_MAX", 10) : new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", strArr).putExtra("android.intent.extra.ALLOW_MULTIPLE", true).addCategory("android.intent.category.OPENABLE");
                    Intrinsics.checkNotNull(intent);
                    accountManagementActivity.filePicker.a(intent);
                } else {
                    accountManagementActivity.documentPicker.a(new String[]{"*/*"});
                }
                return true;
            default:
                AccountRecoveryActivity accountRecoveryActivity = (AccountRecoveryActivity) this.target;
                int i3 = AccountRecoveryActivity.$r8$clinit;
                if (menuItem.getItemId() == 1) {
                    String[] strArr2 = {"image/*", "video/*"};
                    // Same intent choice as kind 0. Here the intent goes to documentLauncher and
                    // the MIME array goes to contentLauncher.
                    Intent intent2 = Build.VERSION.SDK_INT >= 33 ? new Intent("android.provider.action.PICK_IMAGES").putExtra("android.provider.extra.PICK_IMAGES_MAX", 10) : new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", strArr2).putExtra("android.intent.extra.ALLOW_MULTIPLE", true).addCategory("android.intent.category.OPENABLE");
                    Intrinsics.checkNotNull(intent2);
                    accountRecoveryActivity.documentLauncher.a(intent2);
                } else {
                    accountRecoveryActivity.contentLauncher.a(new String[]{"*/*"});
                }
                return true;
        }
    }
}
