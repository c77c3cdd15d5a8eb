/*
 * Passes files the user picked back to AccountRecoveryActivity.attachFiles, handling two result
 * shapes chosen by mode. Mode 0 takes a full ActivityResult and pulls URIs from its Intent. Any
 * other mode receives a ready List.
 */
package app.account;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.galmevex.android.client.auth.AccountRecoveryActivity;

import internal.Checks;

public final class ActivityResultHandler2 implements ActivityResultCallback {
    public final int mode;
    public final AccountRecoveryActivity activity;

    /**
     * Mode 0 expects an ActivityResult as the callback argument, and any other mode expects a
     * List. Registering with the wrong contract causes a ClassCastException in onActivityResult.
     */
    public ActivityResultHandler2(AccountRecoveryActivity accountRecoveryActivity, int i) {
        this.mode = i;
        this.activity = accountRecoveryActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.mode;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        switch (i) {
            case 0:
                androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
                int i3 = result.getResultCode();
                Intent intent = result.getData();
                // Only RESULT_OK (-1) is handled. Cancelled or failed results leave the
                // attachments unchanged.
                if (i3 == -1) {
                    ArrayList arrayList = new ArrayList();
                    if (intent != null) {
                        ClipData clipData = intent.getClipData();
                        // A multi-selection arrives as ClipData with one URI per item, in
                        // selection order.
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            for (int i4 = 0; i4 < itemCount; i4++) {
                                Uri uri = clipData.getItemAt(i4).getUri();
                                Checks.checkNotNullValue(uri, "getUri(...)");
                                arrayList.add(uri);
                            }
                        }
                    }
                    // The single getData URI is used only when ClipData gave nothing, so a
                    // selection present in both places is not added twice.
                    if (arrayList.isEmpty() && intent != null) {
                        Uri data = intent.getData();
                        if (data != null) {
                            arrayList.add(data);
                        }
                    }
                    // attachFiles can receive an empty list when the result is OK but carries no
                    // URIs.
                    accountRecoveryActivity.attachFiles(arrayList);
                    break;
                }
                break;
            default:
                List list = (List) obj;
                // A null list throws here instead of reaching attachFiles.
                Checks.checkNotNull(list);
                accountRecoveryActivity.attachFiles(list);
                break;
        }
    }
}
