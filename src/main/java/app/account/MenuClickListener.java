/*
 * Handles the attachment popup menu shared by the account management and account recovery screens.
 * Mode 0 selects the first screen and any other mode the second, and the stored activity is cast
 * to match, so the mode must fit the activity type or the cast fails. Item id 1 opens a
 * multi-select media picker for images and videos, and every other item opens a single-file picker
 * for any MIME type. Both branches pass the picker input to the activity's own launcher fields.
 */
package app.account;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.widget.PopupMenu;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.AccountRecoveryActivity;

import app.ui.BaseActivity;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * 0 means AccountManagementActivity; any other value means AccountRecoveryActivity.
     */
    public final int mode;
    public final BaseActivity activity;

    public MenuClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int flag = this.mode;
        BaseActivity account = this.activity;
        boolean z = true;
        Intent mediaIntent;
        switch (flag) {
            case 0:
                AccountManagementActivity accountmanagementactivity = (AccountManagementActivity) account;
                // Any item id other than 1 takes the single-file path with the wildcard type.
                if (menuItem.getItemId() != 1) {
                    accountmanagementactivity.singleFilePicker.a(new String[]{"*/*"});
                } else {
                    int i1 = Build.VERSION.SDK_INT;
                    // API 33 and above have the system photo picker action, capped here at 10
                    // items. Older versions fall back to OPEN_DOCUMENT with image and video MIME
                    // types, multiple selection and openable documents only.
                    if (i1 >= 33) {
                        String media_picker_intent = "android.provider.action.PICK_IMAGES";
                        mediaIntent = new Intent(media_picker_intent)
                                .putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
                    } else {
                        mediaIntent = new Intent("android.intent.action.OPEN_DOCUMENT")
                                .setType("*/*")
                                .putExtra("android.intent.extra.MIME_TYPES"
                                        , new String[]{"image/*", "video/*"})
                                .putExtra("android.intent.extra.ALLOW_MULTIPLE", z)
                                .addCategory("android.intent.category.OPENABLE");
                    }
                    vd.j_2.c(mediaIntent);
                    accountmanagementactivity.multiFilePicker.a(mediaIntent);
                }
                break;

            default:
                // Every non-zero mode lands here, so this cast fails unless the activity is really
                // an AccountRecoveryActivity.
                AccountRecoveryActivity accountrecoveryactivity = (AccountRecoveryActivity) account;
                if (menuItem.getItemId() != 1) {
                    accountrecoveryactivity.singleFilePicker.a(new String[]{"*/*"});
                } else {
                    int i1 = Build.VERSION.SDK_INT;
                    if (i1 >= 33) {
                        String media_picker_intent = "android.provider.action.PICK_IMAGES";
                        mediaIntent = new Intent(media_picker_intent)
                                .putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
                    } else {
                        mediaIntent = new Intent("android.intent.action.OPEN_DOCUMENT")
                                .setType("*/*")
                                .putExtra("android.intent.extra.MIME_TYPES"
                                        , new String[]{"image/*", "video/*"})
                                .putExtra("android.intent.extra.ALLOW_MULTIPLE", z)
                                .addCategory("android.intent.category.OPENABLE");
                    }
                    vd.j_2.c(mediaIntent);
                    accountrecoveryactivity.multiFilePicker.a(mediaIntent);
                }
                break;
        }

        // Always reports the click as handled, whatever the item or mode.
        return true;
    }
}
