/*
 * Immutable value holding a receipt JSON object, its request id and an expiry time in
 * milliseconds, with equality over all three fields.
 */
package app.account;

import org.json.JSONObject;

public final class CachedReceipt {
    public final JSONObject receipt;
    public final String requestId;
    /**
     * Taken from expiresAtMs, so it uses that parameter's unit.
     */
    public final long deadline;

    public CachedReceipt(JSONObject receiptJson, long expiresAtMs, String requestId) {
        super();
        this.receipt    = receiptJson;
        this.deadline = expiresAtMs;
        this.requestId  = requestId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CachedReceipt)) {
            return false;
        }
        CachedReceipt that = (CachedReceipt) other;
        // Fields are compared in the order receipt, deadline, requestId, and the first mismatch
        // returns false.
        if (!vd.j_2.a( this.receipt, that.receipt)) {
            return false;
        }
        if (this.deadline != that.deadline) {
            return false;
        }
        if (vd.j_2.a( this.requestId, that.requestId)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines fields with the 31 multiplier: (receipt hash * 31 + deadline hash) * 31 +
        // requestId hash. Hashes 2, 3 and 4 give (62 + 3) * 31 + 4 = 2019.
        int hashcode = this.receipt
                .hashCode() * 31;
        int combined
                =(Long.hashCode(this.deadline ) + hashcode) * 31;
        return this.requestId.hashCode() + combined;
    }

    @Override
    public final String toString() {
        StringBuilder builder;
        builder = new StringBuilder("Cached(").append("receipt=")
                .append(this.receipt).append(", deadline=")
                .append(this.deadline )
                .append(", requestID=").append(this.requestId).append(')');
        return builder.toString();
    }
}
