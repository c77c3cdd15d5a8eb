/*
 * Handles taps on an attachment in the recovery screen: `kind` 0 removes the attachment and `kind`
 * 1 opens it in another app. Removal is allowed only while the activity is neither busy nor
 * locked, and it changes the activity's attachment list, file and session id before re-rendering
 * the previews. Opening builds a content URI for the file under the app's file provider and starts
 * a VIEW intent with a MIME type guessed from the file name.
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

import text.StringTrim;

public final class FileActionClickListener implements View.OnClickListener {
    public final int kind;
    public final AccountRecoveryActivity activity;
    public final Attachment $item;

    public FileActionClickListener(AccountRecoveryActivity accountRecoveryActivity, Attachment item) {
        this.kind = 0;
        this.activity = accountRecoveryActivity;
        this.$item = item;
    }

    public FileActionClickListener(Attachment item, AccountRecoveryActivity accountRecoveryActivity, ImageView imageView) {
        // This constructor sets kind 1, the open action; the ImageView argument is not stored.
        this.kind = 1;
        this.$item = item;
        this.activity = accountRecoveryActivity;
    }

    @Override
    public final void onClick(View it) {
        int i = this.kind;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        Attachment item = this.$item;
        switch (i) {
            case 0:
                if (!accountRecoveryActivity.busy && !accountRecoveryActivity.locked) {
                    accountRecoveryActivity.attachments.remove(item);
                    // The file is deleted from disk as well as from the list, and a fresh random
                    // session id replaces the old one before the previews are redrawn.
                    item.file.delete();
                    String uuid = UUID.randomUUID().toString();
                    accountRecoveryActivity.sessionId = uuid;
                    accountRecoveryActivity.renderPreviews();
                }
                return;
            default: {
                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                String name = item.name;
                String extension = StringTrim.substringAfterLast('.', name, name).toLowerCase(Locale.ROOT);
                // The MIME type comes from the lower-cased extension, so "Scan.PDF" is looked up
                // as "pdf"; an unknown extension falls back to "application/octet-stream".
                String str = singleton.getMimeTypeFromExtension(extension);
                if (str == null) {
                    str = "application/octet-stream";
                }
                String authority = accountRecoveryActivity.getPackageName() + ".fileprovider";
                // R8 had inlined FileProvider.getUriForFile here; the files lie in the cache dir,
                // which res/xml/file_paths.xml shares.
                try {
                    Uri uri = FileProvider.getUriForFile(accountRecoveryActivity, authority, item.file);
                    accountRecoveryActivity.startActivity(new Intent("android.intent.action.VIEW")
                            .setDataAndType(uri, str).addFlags(1));
                } catch (Throwable th) {
                    // No viewer, or the file is outside the shared root: the tap does nothing.
                }
                return;
            }
        }
    }
}
