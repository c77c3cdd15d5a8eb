/*
 * Handles clicks on an attachment in AccountRecoveryActivity. The constructor fixes which of two
 * behaviours applies: the two-argument form (kind 0) removes the attachment, and the
 * three-argument form (kind 1) opens it in another app. Removal is ignored while sending is locked
 * or an upload is in progress. Otherwise it edits the activity's attachment list, deletes the
 * file, issues a new requestId and redraws the previews. Opening maps the file onto one of
 * FileProvider's configured roots to build a content URI, picks a MIME type from the extension,
 * and grants the viewer read access.
 */
package app.account2;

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
import java.util.UUID;

import org.galmevex.android.client.auth.AccountRecoveryActivity;

public final class FileShareClickListener implements View.OnClickListener {
    public final int kind;
    public final PhotoItem item;
    public final AccountRecoveryActivity activity;

    public FileShareClickListener(PhotoItem photoItem, AccountRecoveryActivity accountRecoveryActivity, ImageView imageView) {
        this.kind = 1;
        this.item = photoItem;
        this.activity = accountRecoveryActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                if (!this.activity.sendingLocked && !this.activity.uploadInProgress) {
                    this.activity.attachments.remove(this.item);
                    this.item.file.delete();
                    AccountRecoveryActivity accountRecoveryActivity = this.activity;
                    // Every removal replaces requestId with a new random UUID before the previews
                    // are redrawn.
                    String uuid = UUID.randomUUID().toString();
                    ud.j_2.e(uuid, "toString(...)");
                    accountRecoveryActivity.requestId = uuid;
                    this.activity.renderPreviews();
                    return;
                }
                return;
            default:
                AccountRecoveryActivity context = this.activity;
                int threshold = AccountRecoveryActivity.DEFAULT_STATE;
                MimeTypeMap instance = MimeTypeMap.getSingleton();
                String name = this.item.name;
                // The extension comes from the name through sg.g_2.q0. It is lower-cased with
                // Locale.ROOT so the MIME lookup does not depend on the device language, for
                // example a Turkish locale that maps "I" to a dotless i.
                String fileType = sg.g_2.q0('.', name, name).toLowerCase(Locale.ROOT);
                ud.j_2.e(fileType, "toLowerCase(...)");
                String type = instance.getMimeTypeFromExtension(fileType);
                if (type == null) {
                    // When the extension is unknown, the generic binary type is used, so the
                    // intent always carries some type.
                    type = "application/octet-stream";
                }
                // The authority is the package name with ".fileprovider" appended.
                String authority = this.activity.getPackageName() + ".fileprovider";
                File file = this.item.file;
                f0.e_2 subdirBackedProvider = FileProvider.c(this.activity, authority);
                String filePathStr;
                try {
                    // The canonical path resolves symlinks and ".." segments before the path is
                    // matched against the roots. If the path cannot be resolved, the click ends in
                    // IllegalArgumentException.
                    filePathStr = file.getCanonicalPath();
                } catch (IOException e) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                }
                // Pick the longest configured root that contains the file
                Map<String, File> configuredRoots = subdirBackedProvider.b;
                Map.Entry<String, File> matchedRoot = null;
                for (Map.Entry<String, File> rawRoot : configuredRoots.entrySet()) {
                    String rootRawPathStr = rawRoot.getValue().getPath();
                    // Among the roots that f0.e_2.a accepts for this path, the one with the
                    // longest path wins. For example, with roots /d/files and /d/files/photos, the
                    // file /d/files/photos/a.jpg maps to the photos root when both roots are
                    // accepted.
                    if (f0.e_2.a(filePathStr, rootRawPathStr) && (matchedRoot == null || rootRawPathStr.length() > matchedRoot.getValue().getPath().length())) {
                        matchedRoot = rawRoot;
                    }
                }
                if (matchedRoot == null) {
                    throw new IllegalArgumentException(a0.g_2.p("Failed to find configured root that contains ", filePathStr));
                }
                String rootCanonicalPathStr = matchedRoot.getValue().getPath();
                // Drops the root prefix and, unless the root already ends in "/", the separator
                // after it. For root /d/files and file /d/files/photos/a.jpg this gives
                // photos/a.jpg.
                String removedRootPathStr = rootCanonicalPathStr.endsWith("/") ? filePathStr.substring(rootCanonicalPathStr.length()) : filePathStr.substring(rootCanonicalPathStr.length() + 1);
                // The root's key becomes the first path segment. The rest is encoded with "/" left
                // unescaped, so key "shared" gives the path shared/photos/a.jpg.
                String removedRootPathStrEncoded = Uri.encode(matchedRoot.getKey()) + "/" + Uri.encode(removedRootPathStr, "/");
                Uri uri = new Uri.Builder().scheme("content").authority(subdirBackedProvider.a).encodedPath(removedRootPathStrEncoded).build();
                try {
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read
                    // this content URI without any other access to the file.
                    Intent launchIntent = new Intent("android.intent.action.VIEW").setDataAndType(uri, type).addFlags(1);
                    context.startActivity(launchIntent);
                    return;
                } catch (Throwable th) {
                    // A failure to launch a viewer, for example when no app handles the type, is
                    // caught and passed to ih.b_2.j, so the click does not crash the activity.
                    ih.b_2.j(th);
                    return;
                }
        }
    }

    public FileShareClickListener(AccountRecoveryActivity accountRecoveryActivity, PhotoItem photoItem) {
        this.kind = 0;
        this.activity = accountRecoveryActivity;
        this.item = photoItem;
    }
}
