/*
 * Receives activity results from attachment picking and passes the resulting Uri list to the
 * activity's loadAttachments. With resultKind 0 the value is an ActivityResult from an
 * Intent-based picker, and for any other kind the value must already be a List.
 */
package app.account2;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class AttachmentResultCallback implements ActivityResultCallback {

    public final AccountManagementActivity activity;

    /**
     * 0 means the value is an ActivityResult. Any other value means it is a List passed straight
     * through.
     */
    public final int resultKind;

    @Override
    public final void onActivityResult(Object value) {


        int resultKind = this.resultKind;
        AccountManagementActivity activity = this.activity;


        switch (resultKind) {

            case 0: {

                ActivityResult result = (ActivityResult) value;


                // Only a result code of -1 is handled. Any other code, such as a cancelled picker,
                // leaves loadAttachments uncalled.
                if (result.getResultCode() == -1) {

                    ArrayList attachmentName = new ArrayList();
                    Intent data = result.getData();
                    if (data != null) {

                        ClipData clip = data.getClipData();


                        // Multi-select results carry their items in ClipData. Each item's Uri is
                        // added in order, so picking three files gives a list of three.
                        if (clip != null) {

                            int count = clip.getItemCount();


                            for (int i = 0; i < count; i++) {

                                Uri uri = clip.getItemAt(i).getUri();

                                attachmentName.add(uri);
                            }
                        }
                    }
                    // A single pick carries its Uri in getData instead, so that Uri is used only
                    // when ClipData added nothing. A success with no data at all still calls
                    // loadAttachments with an empty list.
                    if (attachmentName.isEmpty() && data != null) {

                        Uri it = data.getData();

                        if (it != null) {
                            attachmentName.add(it);
                        }
                    }

                    activity.loadAttachments(attachmentName);
                }
                return;
            }
            default: {
                List element = (List) value;
                // A null value fails here rather than reaching loadAttachments.
                Intrinsics.checkNotNull(element);

                activity.loadAttachments(element);
            }
        }
    }


    public AttachmentResultCallback(int resultKind, AccountManagementActivity activity) {
        super();
        this.resultKind = resultKind;
        this.activity = activity;
    }
}
