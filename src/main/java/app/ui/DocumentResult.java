/*
 * Holds a JSON payload together with an optional exception. equals compares both fields pairwise
 * through j_2.a, and hashCode multiplies the data hash by 31 and adds the failure hash, or 0 when
 * there is no failure.
 */
package app.ui;

import org.json.JSONObject;

import ud.j_2;

public final class DocumentResult {
    public final JSONObject data;
    /**
     * May be null; hashCode then adds 0, so data hash 2 with no failure gives 62.
     */
    public final Exception failure;

    public DocumentResult(JSONObject data, Exception failure) {
        j_2.f(data, "data");
        this.data = data;
        this.failure = failure;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DocumentResult)) {
            return false;
        }
        DocumentResult documentResult = (DocumentResult) obj;
        return j_2.a(this.data, documentResult.data) && j_2.a(this.failure, documentResult.failure);
    }

    @Override
    public final int hashCode() {
        int hash = this.data.hashCode() * 31;
        Exception exc = this.failure;
        return hash + (exc == null ? 0 : exc.hashCode());
    }

    @Override
    public final String toString() {
        return "PublicDocument(data=" + this.data + ", failure=" + this.failure + ")";
    }
}
