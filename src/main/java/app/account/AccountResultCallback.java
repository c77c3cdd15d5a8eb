/*
 * Turns the result of a file or document pick into a list of URIs and hands it to the account
 * management activity through uploadAttachments. The mode set at construction decides how the
 * result object is read. Mode 0 expects an ActivityResult that carries an Intent, and any other
 * mode expects a list that is already built.
 */
package app.account;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class AccountResultCallback implements ActivityResultCallback {
    /**
     * 0 reads an ActivityResult; every other value casts the result straight to a List.
     */
    public final int mode;
    public final AccountManagementActivity activity;

    public AccountResultCallback(int i, AccountManagementActivity accountManagementActivity) {
        this.mode = i;
        this.activity = accountManagementActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        switch (this.mode) {
            case 0:
                ActivityResult result = (ActivityResult) obj;
                int i = AccountManagementActivity.$r8$clinit;
                // -1 is the platform's RESULT_OK, so a cancelled or failed pick skips the upload
                // entirely.
                if (result.getResultCode() == -1) {
                    Intent intent = result.getData();
                    ArrayList arrayList = new ArrayList();
                    if (intent != null) {
                        // A multi-selection puts each pick in ClipData, so picking three photos
                        // gives three items and a list of three URIs.
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            for (int i2 = 0; i2 < itemCount; i2++) {
                                Uri uri = clipData.getItemAt(i2).getUri();
                                Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                                arrayList.add(uri);
                            }
                        }
                    }
                    // Single selections arrive as data rather than clip data.
                    if (arrayList.isEmpty() && intent != null) {
                        Uri data = intent.getData();
                        if (data != null) {
                            arrayList.add(data);
                        }
                    }
                    // The list can be empty here when the result is OK but carries neither clip
                    // data nor a data URI.
                    this.activity.uploadAttachments(arrayList);
                    break;
                }
                break;
            default:
                List list = (List) obj;
                int i3 = AccountManagementActivity.$r8$clinit;
                // Throws NullPointerException if the contract delivered null instead of a list.
                Intrinsics.checkNotNull(list);
                this.activity.uploadAttachments(list);
                break;
        }
    }
}
