/*
 * Value object that groups a file with its type, etag and modified strings. Equality and hashing
 * cover all four fields in that order, so two Assets are equal only when the file and all three
 * metadata values match.
 */
package app.ui;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class Asset {
    public final File file;
    public final String type;
    public final String etag;
    public final String modified;

    public Asset(File file, String type, String etag, String modified) {
        this.file = file;
        this.type = type;
        this.etag = etag;
        this.modified = modified;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null argument fails this instanceof check and returns false.
        if (!(other instanceof Asset)) {
            return false;
        }
        Asset that = (Asset) other;
        // areEqual accepts nulls, so two Assets with a null field in the same place can still be
        // equal.
        if (!Intrinsics.areEqual(this.file, that.file)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, that.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.etag, that.etag)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.modified, that.modified)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded into the hash as h*31 + next, in declaration order. Because
        // hashCode is called on every field directly, a null field throws here even though equals
        // accepts it.
        return this.modified.hashCode() + ((this.etag.hashCode() + ((this.type.hashCode() + (this.file.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Produces, for example, "Asset(file=a.png, type=image/png, etag=e1, modified=m1)".
        StringBuilder sb = new StringBuilder("Asset(file=");
        sb.append(this.file);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", etag=");
        sb.append(this.etag);
        sb.append(", modified=");
        sb.append(this.modified);
        sb.append(')');
        return sb.toString();
    }
}
