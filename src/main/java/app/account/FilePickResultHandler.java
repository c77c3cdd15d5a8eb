/*
 * Turns a file-picker result into a list of URIs and passes it to
 * AccountRecoveryActivity.addAttachments. Mode 0 reads the intent from an ActivityResult, while
 * any other mode receives a ready-made List.
 */
package app.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.galmevex.android.client.auth.AccountRecoveryActivity;

/** Hands picked file URIs to the recovery screen. */
public final class FilePickResultHandler implements ActivityResultCallback {
    public FilePickResultHandler(AccountRecoveryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final int mode;
    public final AccountRecoveryActivity activity;

    @Override
    public void onActivityResult(Object obj) {
        switch (mode) {
            case 0:
                ActivityResult result = (ActivityResult) obj;
                Intent data = result.getData();
                // A cancelled or failed pick adds nothing; an OK result with no intent still
                // passes an empty list.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    List<Uri> uris = new ArrayList<>();
                    if (data != null) {
                        // Multiple selections arrive as ClipData; each item's URI is added in
                        // order.
                        ClipData clip = data.getClipData();
                        if (clip != null) {
                            int count = clip.getItemCount();
                            for (int j = 0; j < count; j++) {
                                Uri uri = clip.getItemAt(j).getUri();
                                uris.add(uri);
                            }
                        }
                    }
                    // The single data URI is used only when ClipData gave nothing, so a URI
                    // present in both is not added twice.
                    if (uris.isEmpty() && data != null) {
                        Uri single = data.getData();
                        if (single != null) {
                            uris.add(single);
                        }
                    }
                    activity.addAttachments(uris);
                }
                break;
            default:
                // The object is cast straight to List, so any other result type fails with
                // ClassCastException.
                List uris = (List) obj;
                activity.addAttachments(uris);
                break;
        }
    }
}
