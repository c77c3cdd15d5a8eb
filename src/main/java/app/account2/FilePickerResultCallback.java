/*
 * Receives activity results for an AccountRecoveryActivity and passes picked file URIs to
 * attachFiles. Kind 0 unpacks a raw activity result, taking every ClipData item or else the single
 * data URI. Any other kind receives a ready List of URIs and forwards it as is.
 */
package app.account2;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.galmevex.android.client.auth.AccountRecoveryActivity;

import ud.Intrinsics;

public final class FilePickerResultCallback implements androidx.activity.result.b_2 {
    public final int kind;
    public final AccountRecoveryActivity activity;

    public FilePickerResultCallback(AccountRecoveryActivity accountRecoveryActivity, int kind) {
        this.kind = kind;
        this.activity = accountRecoveryActivity;
    }

    @Override // androidx.activity.result.b_2
    public final void e(Object value) {
        int kind = this.kind;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        switch (kind) {
            case 0: {
                androidx.activity.result.a_2 result = (androidx.activity.result.a_2) value;
                int requestCode = AccountRecoveryActivity.requestCode;
                // Only result code -1 leads to attachFiles. Any other code returns without calling
                // it.
                if (result.o == -1) {
                    Intent intent = result.p;
                    ArrayList uris = new ArrayList();
                    if (intent != null) {
                        ClipData clipData = intent.getClipData();
                        // When several files are picked, they arrive as ClipData items, and each
                        // item's URI is added in order.
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            int index = 0;
                            while (index < itemCount) {
                                Uri uri = clipData.getItemAt(index).getUri();
                                Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                                uris.add(uri);
                                index++;
                            }
                        }
                    }
                    // Fall back to the single result URI
                    if (uris.isEmpty() && intent != null) {
                        Uri data = intent.getData();
                        if (data != null) {
                            uris.add(data);
                        }
                    }
                    // attachFiles can get an empty list here, when the result has no intent or
                    // neither ClipData nor a data URI.
                    accountRecoveryActivity.attachFiles(uris);
                    return;
                }
                return;
            }
            default: {
                List uris = (List) value;
                int requestCode = AccountRecoveryActivity.requestCode;
                // A null list throws here instead of reaching attachFiles.
                Intrinsics.checkNotNull(uris);
                accountRecoveryActivity.attachFiles(uris);
                return;
            }
        }
    }
}
