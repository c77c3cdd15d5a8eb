/*
 * Holds a file with its name, an optional thumbnail, a random request id made per instance and a
 * mutable uploadedUrl, with equality and hashing over all five.
 */
package app.account;

import android.graphics.Bitmap;

import com.google.android.gms.internal.play_billing.g2_2;

import java.io.File;
import java.util.UUID;

import xd.k_2;

public final class Attachment {
    public final File file;
    public final String name;
    public final String requestId;
    public final Bitmap thumbnail;
    /**
     * Starts null and is the only mutable field; equals and hashCode include it, so setting it
     * changes both, and an instance must not be changed while it is stored as a hash key.
     */
    public String uploadedUrl;

    public Attachment(File file, String name, Bitmap thumbnail) {
        // A fresh UUID for each instance means two Attachments built from the same file and name
        // do not compare equal.
        String uuid = UUID.randomUUID().toString();
        k_2.e(uuid, "toString(...)");
        this.file = file;
        this.name = name;
        this.requestId = uuid;
        this.uploadedUrl = null;
        this.thumbnail = thumbnail;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Attachment)) {
            return false;
        }
        Attachment attachment = (Attachment) obj;
        if (!k_2.a(this.file, attachment.file) || !k_2.a(this.name, attachment.name) || !k_2.a(this.requestId, attachment.requestId) || !k_2.a(this.uploadedUrl, attachment.uploadedUrl) || !k_2.a(this.thumbnail, attachment.thumbnail)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // file.hashCode is called directly, so hashing needs a non-null file, while a null
        // uploadedUrl or thumbnail contributes 0.
        int h = g2_2.h(this.requestId, g2_2.h(this.name, this.file.hashCode() * 31, 31), 31);
        String str = this.uploadedUrl;
        int thumbnailHash = 0;
        int hashCode = (h + (str == null ? 0 : str.hashCode())) * 31;
        Bitmap bitmap = this.thumbnail;
        if (bitmap != null) {
            thumbnailHash = bitmap.hashCode();
        }
        return hashCode + thumbnailHash;
    }

    public final String toString() {
        return "Attachment(file=" + this.file + ", name=" + this.name + ", request=" + this.requestId + ", uploaded=" + this.uploadedUrl + ", thumbnail=" + this.thumbnail + ')';
    }
}
