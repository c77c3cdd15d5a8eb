package app.account;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.widget.PopupMenu;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.AccountRecoveryActivity;

import app.ui.BaseActivity;

public final class MediaPickerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final BaseActivity host;

    public MediaPickerMenuListener(BaseActivity baseActivity, int kind) {
        this.kind = kind;
        this.host = baseActivity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int kind = this.kind;
        BaseActivity baseActivity = this.host;
        switch (kind) {
            case 0: {
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) baseActivity;
                if (menuItem.getItemId() == 1) {
                    Intent pickIntent;
                    if (Build.VERSION.SDK_INT >= 33) {
                        pickIntent = new Intent("android.provider.action.PICK_IMAGES").putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
                    } else {
                        pickIntent = new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"}).putExtra("android.intent.extra.ALLOW_MULTIPLE", true).addCategory("android.intent.category.OPENABLE");
                    }
                    accountManagementActivity.photoPickerLauncher.launch(pickIntent);
                } else {
                    // captureLauncher takes an array of MIME patterns, the same form
                    // documentPickerLauncher receives in the recovery branch.
                    accountManagementActivity.captureLauncher.launch(new String[]{"*/*"});
                }
                return true;
            }
            default: {
                AccountRecoveryActivity accountRecoveryActivity = (AccountRecoveryActivity) baseActivity;
                if (menuItem.getItemId() == 1) {
                    Intent pickIntent;
                    // Same picker choice as the account branch; only the launchers belong to the
                    // recovery activity.
                    if (Build.VERSION.SDK_INT >= 33) {
                        pickIntent = new Intent("android.provider.action.PICK_IMAGES").putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
                    } else {
                        pickIntent = new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"}).putExtra("android.intent.extra.ALLOW_MULTIPLE", true).addCategory("android.intent.category.OPENABLE");
                    }
                    accountRecoveryActivity.filePickerLauncher.launch(pickIntent);
                } else {
                    accountRecoveryActivity.mediaPickerLauncher.launch(new String[]{"*/*"});
                }
                return true;
            }
        }
    }
}
