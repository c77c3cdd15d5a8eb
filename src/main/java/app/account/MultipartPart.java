/*
 * Pairs a file with a name as an immutable value; equals and hashCode use both fields and toString
 * prints them under the name "Attachment".
 */
package app.account;

import java.io.File;

public final class MultipartPart {
    public final File file;
    public final String name;

    public MultipartPart(File file, String name) {
        this.file = file;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultipartPart)) {
            return false;
        }
        MultipartPart multipartPart = (MultipartPart) obj;
        if (!ud.j_2.a(this.file, multipartPart.file)) {
            return false;
        }
        return ud.j_2.a(this.name, multipartPart.name);
    }

    @Override
    public final int hashCode() {
        // The file hash times 31 plus the name hash; both fields are dereferenced, so a null in
        // either makes this throw NullPointerException.
        return this.name.hashCode() + (this.file.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Attachment(file=");
        sb.append(this.file);
        sb.append(", name=");
        return a0.g_2.q(sb, this.name, ')');
    }
}
