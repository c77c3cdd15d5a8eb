/*
 * Receives activity results for the account management screen, with the index choosing which kind
 * of result it handles. Index 0 handles the device-code screen's result, index 1 a picker result
 * holding one or many files, and any other index a plain list of URIs. Each result is turned into
 * a call back on the activity: showing devices, reopening the device-code form, or starting
 * uploads.
 */
package app.account;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import androidx.activity.result.a_2;
import androidx.activity.result.b_2;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class ActivityResultHandler implements b_2 {
    public final AccountManagementActivity activity;
    public final int index;

    public ActivityResultHandler(AccountManagementActivity accountManagementActivity, int index) {
        this.index = index;
        this.activity = accountManagementActivity;
    }

    @Override
    public final void d(Object obj) {
        Uri uri;
        int i = this.index;
        int position = 0;
        AccountManagementActivity accountManagementActivity = this.activity;
        switch (i) {
            case 0: {
                a_2 result = (a_2) obj;
                // Results that arrive while the activity is finishing are ignored.
                if (!accountManagementActivity.isFinishing()) {
                    // -1 is Activity.RESULT_OK; only that code opens the device list.
                    if (result.o == -1) {
                        accountManagementActivity.showDevices(true);
                        return;
                    }
                    Intent intent = result.p;
                    // Among non-OK results, only an explicit "galmevex_device_code_denied" flag
                    // reopens the form and shows a toast; any other cancel does nothing.
                    if (intent != null && intent.getBooleanExtra("galmevex_device_code_denied", false)) {
                        accountManagementActivity.showDeviceCodeForm();
                        String message = accountManagementActivity.getString(R.string.auth_device_code_denied);
                        xd.k_2.e(message, "getString(...)");
                        AuthUtils.showToastWithOptions(AuthUtils.instance, accountManagementActivity, message, null, 28);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                a_2 result = (a_2) obj;
                // Results other than RESULT_OK start no upload.
                if (result.o == -1) {
                    Intent intent = result.p;
                    ArrayList arrayList = new ArrayList();
                    if (intent != null) {
                        // A multi-select picker returns its files in ClipData, and every item's
                        // URI is collected in order.
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            while (position < itemCount) {
                                Uri itemUri = clipData.getItemAt(position).getUri();
                                xd.k_2.e(itemUri, "getUri(...)");
                                arrayList.add(itemUri);
                                position++;
                            }
                        }
                    }
                    // The single URI from getData is used only when ClipData gave nothing, so one
                    // file is not added twice.
                    if (arrayList.isEmpty() && intent != null && (uri = intent.getData()) != null) {
                        arrayList.add(uri);
                    }
                    // If the result carried no intent, this is called with an empty list.
                    accountManagementActivity.startUploads(arrayList);
                    return;
                }
                return;
            }
            default: {
                // Here the result is already a list of URIs and is passed on to startUploads as it
                // is.
                List<Uri> list = (List) obj;
                xd.k_2.c(list);
                accountManagementActivity.startUploads(list);
                return;
            }
        }
    }
}
