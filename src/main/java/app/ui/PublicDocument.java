/*
 * Immutable pair of a JSON object and an optional failure, with value equality over both fields
 * and a toString that prints both.
 */
package app.ui;

import org.json.JSONObject;

import checks.Intrinsics;

public final class PublicDocument {
    public final JSONObject data;
    public final Exception failure;

    public PublicDocument(JSONObject data, Exception exc) {
        this.data = data;
        this.failure = exc;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PublicDocument)) {
            return false;
        }
        PublicDocument publicDocument = (PublicDocument) other;
        return Intrinsics.areEqual(this.data, publicDocument.data) && Intrinsics.areEqual(this.failure, publicDocument.failure);
    }

    @Override
    public final int hashCode() {
        // Combines the fields as 31 times the data hash plus the failure hash, or plus 0 when
        // there is no failure; a null data throws here.
        int hashCode = this.data.hashCode() * 31;
        Exception exc = this.failure;
        return hashCode + (exc == null ? 0 : exc.hashCode());
    }

    @Override
    public final String toString() {
        return "PublicDocument(data=" + this.data + ", failure=" + this.failure + ")";
    }
}
