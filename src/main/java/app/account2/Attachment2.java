/*
 * Holds one file queued for a support upload: the file, its display name, an optional preview
 * bitmap, a random request ID made at construction, and an uploadedId that TicketSubmitTask fills
 * in once the server accepts the file. Equality and hashing cover all five fields.
 */
package app.account2;

import android.graphics.Bitmap;

import java.io.File;
import java.util.UUID;

public final class Attachment2 {
    public final File file;
    public final String name;
    public final String requestID;
    public final Bitmap thumbnail;
    /**
     * Starts null and is assigned after a successful upload. Because equals and hashCode include
     * it, setting it changes the hash of an attachment already stored in a hashed collection.
     */
    public String uploadedId;

    public Attachment2(File file, String str, Bitmap bitmap) {
        // A new UUID is made on every construction, so two attachments built from the same file
        // and name are never equal.
        String uuid = UUID.randomUUID().toString();
        this.file = file;
        this.name = str;
        this.requestID = uuid;
        this.uploadedId = null;
        this.thumbnail = bitmap;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Attachment2)) {
            return false;
        }
        Attachment2 attachment = (Attachment2) obj;
        return ud.j_2.a(this.file, attachment.file) && ud.j_2.a(this.name, attachment.name) && ud.j_2.a(this.requestID, attachment.requestID) && ud.j_2.a(this.uploadedId, attachment.uploadedId) && ud.j_2.a(this.thumbnail, attachment.thumbnail);
    }

    public final int hashCode() {
        // file must be non-null, since its hashCode is called directly.
        int hashCode = this.file.hashCode() * 31;
        int iI = com.google.android.gms.internal.play_billing.g2_2.i(this.requestID, com.google.android.gms.internal.play_billing.g2_2.i(this.name, hashCode, 31), 31);
        String str = this.uploadedId;
        // A null uploadedId or thumbnail contributes 0 to the hash.
        int iHashCode = (iI + (str == null ? 0 : str.hashCode())) * 31;
        Bitmap bitmap = this.thumbnail;
        return iHashCode + (bitmap != null ? bitmap.hashCode() : 0);
    }

    public final String toString() {
        return "Attachment(file=" + this.file + ", name=" + this.name + ", request=" + this.requestID + ", uploaded=" + this.uploadedId + ", thumbnail=" + this.thumbnail + ")";
    }
}
