/*
 * Feeds files picked on the account recovery screen into the activity's uploadFiles, accepting
 * either of two result shapes. Mode 0 receives a raw ActivityResult and pulls the content URIs out
 * of its intent. Any other mode receives a ready list of URIs and passes it straight through.
 */
package app.account;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.galmevex.android.client.auth.AccountRecoveryActivity;

public final /* synthetic */ class UriResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final /* synthetic */ int mode;
    public final /* synthetic */ AccountRecoveryActivity activity;

    public /* synthetic */ UriResultCallback(AccountRecoveryActivity accountRecoveryActivity, int i) {
        this.mode = i;
        this.activity = accountRecoveryActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        Intent intent;
        Uri data;
        int i = this.mode;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        switch (i) {
            case 0:
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
                int i2 = AccountRecoveryActivity.STATE_IDLE;
                // -1 is RESULT_OK; a cancelled or failed pick returns without calling uploadFiles.
                if (result.getResultCode() == -1) {
                    intent = result.getData();
                    ArrayList arrayList = new ArrayList();
                    if (intent != null) {
                        // A multi-selection puts every chosen URI into the ClipData, and they are
                        // collected here in item order.
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            for (int i3 = 0; i3 < clipData.getItemCount(); i3++) {
                                Uri uri = clipData.getItemAt(i3).getUri();
                                Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                                arrayList.add(uri);
                            }
                        }
                    }
                    // The single data URI is used only when the ClipData gave nothing, so a result
                    // carrying both is not counted twice.
                    if (arrayList.isEmpty() && intent != null && (data = intent.getData()) != null) {
                        arrayList.add(data);
                    }
                    // The list can be empty when a successful result carries no URIs at all, and
                    // uploadFiles then receives that empty list.
                    accountRecoveryActivity.uploadFiles(arrayList);
                    return;
                }
                return;
            default:
                List list = (List) obj;
                int i4 = AccountRecoveryActivity.STATE_IDLE;
                // A null list throws here rather than reaching uploadFiles.
                Intrinsics.checkNotNull(list);
                accountRecoveryActivity.uploadFiles(list);
                return;
        }
    }
}
