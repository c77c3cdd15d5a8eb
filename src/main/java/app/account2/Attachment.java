/*
 * Immutable pairing of a file with its name, with equality and hashing over both fields so that
 * duplicates compare equal.
 */
package app.account2;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import strings.StringBuilderUtils;

public final class Attachment {
    public final File file;
    public final String name;

    public Attachment(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Attachment)) {
            return false;
        }
        Attachment attachment = (Attachment) obj;
        // Both file and name must match. File equality compares abstract paths, not file contents.
        if (!Intrinsics.areEqual(this.file, attachment.file) || !Intrinsics.areEqual(this.name, attachment.name)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Requires both fields to be non-null: hashCode dereferences them directly, while equals
        // tolerates nulls through areEqual.
        return this.name.hashCode() + (this.file.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Attachment(file=");
        sb.append(this.file);
        sb.append(", name=");
        return StringBuilderUtils.appendWithSuffix(sb, this.name, ')');
    }
}
