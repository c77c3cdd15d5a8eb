package app.account2;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.widget.PopupMenu;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.AccountRecoveryActivity;

import app.ui.BaseActivity;

public final class FilePickMenuListener implements PopupMenu.OnMenuItemClickListener {
    // 0: account management screen, otherwise account recovery screen.
    public final int kind;
    /**
     * Must be an AccountManagementActivity when kind is 0 and an AccountRecoveryActivity
     * otherwise, matching the casts in onMenuItemClick.
     */
    public final BaseActivity owner;

    public FilePickMenuListener(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int kind = this.kind;
        BaseActivity owner = this.owner;
        switch (kind) {
            case 0:
                AccountManagementActivity activity = (AccountManagementActivity) owner;
                int initialIndex = AccountManagementActivity.initialIndex;
                if (item.getItemId() == 1) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= 33) {
                        // On API 33 and up the photo picker action is used, capped at 10
                        // selections.
                        intent = new Intent("android.provider.action.PICK_IMAGES").putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
                    } else {
                        intent = new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"}).putExtra("android.intent.extra.ALLOW_MULTIPLE", true).addCategory("android.intent.category.OPENABLE");
                    }
                    activity.fileLauncher.launch(intent);
                } else {
                    activity.imageLauncher.launch(new String[]{"*/*"});
                }
                return true;
            default:
                AccountRecoveryActivity activity2 = (AccountRecoveryActivity) owner;
                int defaultState = AccountRecoveryActivity.DEFAULT_STATE;
                if (item.getItemId() == 1) {
                    Intent intent2;
                    if (Build.VERSION.SDK_INT >= 33) {
                        intent2 = new Intent("android.provider.action.PICK_IMAGES").putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
                    } else {
                        intent2 = new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"}).putExtra("android.intent.extra.ALLOW_MULTIPLE", true).addCategory("android.intent.category.OPENABLE");
                    }
                    activity2.filePickerLauncher.launch(intent2);
                } else {
                    activity2.fileMultiPickerLauncher.launch(new String[]{"*/*"});
                }
                return true;
        }
    }
}
