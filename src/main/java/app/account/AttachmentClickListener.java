/*
 * Handles taps on an attachment in the account recovery screen. Kind 0 removes the attachment,
 * deletes its file, assigns a new request id and redraws the previews. Kind 1 builds a content URI
 * for the file from the FileProvider path roots and asks another app to view it with read
 * permission. The removal branch is skipped while the activity is busy or sending.
 */
package app.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.galmevex.android.client.auth.AccountRecoveryActivity;

public final class AttachmentClickListener implements View.OnClickListener {
    // 0 removes the attachment, 1 opens it in a viewer.
    public final int kind;
    /**
     * The attachment acted on; both branches read its backing file, and kind 1 also reads its
     * name.
     */
    public final PickedItem file;
    public final AccountRecoveryActivity activity;

    public AttachmentClickListener(PickedItem pickedItem, AccountRecoveryActivity accountRecoveryActivity, ImageView view) {
        this.kind = 1;
        this.file = pickedItem;
        this.activity = accountRecoveryActivity;
    }

    public AttachmentClickListener(AccountRecoveryActivity accountRecoveryActivity, PickedItem pickedItem) {
        this.kind = 0;
        this.activity = accountRecoveryActivity;
        this.file = pickedItem;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        PickedItem pickedItem = this.file;
        switch (i) {
            case 0:
                boolean z = accountRecoveryActivity.busy;
                // Taps are ignored while a send or other busy state is active, so the attachment
                // list does not change during that work.
                if (!z && !accountRecoveryActivity.sending) {
                    accountRecoveryActivity.attachments.remove(pickedItem);
                    // The backing file is deleted together with the list entry.
                    pickedItem.file.delete();
                    String string = UUID.randomUUID().toString();
                    ud.j_2.e(string, "toString(...)");
                    // Each change to the attachment set gives the activity a new random request id
                    // before the previews are redrawn.
                    accountRecoveryActivity.requestId = string;
                    accountRecoveryActivity.renderPreviews();
                }
                break;
            default:
                int i2 = AccountRecoveryActivity.STATE_IDLE;
                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                String str = pickedItem.name;
                // The result of sg.g_2.h0 on the name is lower-cased with Locale.ROOT, so the MIME
                // lookup does not depend on the device locale or on the name's case.
                String lowerCase = sg.g_2.h0('.', str, str).toLowerCase(Locale.ROOT);
                ud.j_2.e(lowerCase, "toLowerCase(...)");
                String mimeTypeFromExtension = singleton.getMimeTypeFromExtension(lowerCase);
                if (mimeTypeFromExtension == null) {
                    // Unknown or missing extensions fall back to a generic binary type.
                    mimeTypeFromExtension = "application/octet-stream";
                }
                // The FileProvider authority is the package name plus ".fileprovider".
                String str2 = accountRecoveryActivity.getPackageName() + ".fileprovider";
                File file = pickedItem.file;
                f0.e_2 pathStrategyC = FileProvider.c(accountRecoveryActivity, str2);
                String canonicalPath;
                try {
                    // The canonical path resolves links and ".." parts, so the root-containment
                    // check compares real paths; a failure to resolve becomes an
                    // IllegalArgumentException.
                    canonicalPath = file.getCanonicalPath();
                } catch (IOException e) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for ".concat(String.valueOf(file)));
                }
                // Pick the configured root with the longest path that contains the file.
                Map.Entry entry = null;
                for (Map.Entry entry2 : (Set<Map.Entry>) pathStrategyC.b.entrySet()) {
                    String path = ((File) entry2.getValue()).getPath();
                    // Example: roots "/d/files" and "/d/files/att" both contain
                    // "/d/files/att/a.png", and the longer root "/d/files/att" is chosen.
                    if (f0.e_2.a(canonicalPath, path) && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                        entry = entry2;
                    }
                }
                // A file outside every configured root throws here, and nothing in this method
                // catches it.
                if (entry == null) {
                    throw new IllegalArgumentException(a0.g_2.p("Failed to find configured root that contains ", canonicalPath));
                }
                String path2 = ((File) entry.getValue()).getPath();
                // Strips the root and its separator: root "/d/files" with path
                // "/d/files/att/a.png" leaves "att/a.png"; a root ending in "/" has no separator
                // left to skip.
                String strSubstring = path2.endsWith("/") ? canonicalPath.substring(path2.length()) : canonicalPath.substring(path2.length() + 1);
                // The root name and the relative path are URI-encoded separately, and "/" is kept
                // unencoded in the relative path.
                String encodedPath = Uri.encode((String) entry.getKey()) + "/" + Uri.encode(strSubstring, "/");
                Uri uri = new Uri.Builder().scheme("content").authority(pathStrategyC.a).encodedPath(encodedPath).build();
                try {
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the viewer read the
                    // content URI.
                    accountRecoveryActivity.startActivity(new Intent("android.intent.action.VIEW").setDataAndType(uri, mimeTypeFromExtension).addFlags(1));
                } catch (Throwable th2) {
                    // Any failure to start a viewer, such as no app for the type, is passed to
                    // ih.b_2.q and not rethrown.
                    ih.b_2.q(th2);
                }
                return;
        }
    }
}
