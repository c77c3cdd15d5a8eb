/*
 * Immutable holder that pairs a receipt JSON object with its deadline, request id and bitmap. Its
 * equals, hashCode and toString compare and print all four fields, in the style of a Kotlin data
 * class.
 */
package app.account2;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CachedReceipt {

    public final Bitmap bitmap;
    public final JSONObject receipt;
    public final long deadline;
    public final String requestId;

    public CachedReceipt(JSONObject receipt, long deadline, String reqID, Bitmap bitmap) {
        super();
        this.receipt = receipt;
        this.deadline = deadline;
        this.requestId = reqID;
        this.bitmap = bitmap;
    }

    @Override
    public final boolean equals(Object other) {
        CachedReceipt that;
        boolean result;
        // The labelled block is left by break only when every field matches. A mismatch or a
        // non-CachedReceipt falls through to false, and the same reference skips the block and
        // returns true.
        matches:
        {
            if (this != other) {
                if (other instanceof CachedReceipt) {
                    that = (CachedReceipt) other;

                    if (Intrinsics.areEqual(this.receipt, that.receipt)) {


                        // The deadline is compared as a primitive long. The other three fields go
                        // through areEqual, which accepts nulls on either side.
                        if (this.deadline == that.deadline) {


                            if (Intrinsics.areEqual(this.requestId, that.requestId)) {

                                if (Intrinsics.areEqual(this.bitmap, that.bitmap)) {
                                    break matches;
                                }
                            }
                        }
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual multiplier 31 in the order receipt, deadline,
        // requestId, bitmap. Each field is dereferenced, so all four must be non-null here.
        int partial = (this.receipt.hashCode() * 31 + Long.hashCode(this.deadline)) * 31;

        return (this.requestId.hashCode() + partial) * 31 + this.bitmap.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces text such as Cached(receipt={...}, deadline=5000, requestID=abc, bitmap=...).
        StringBuilder appended = builder.append("Cached(receipt=").append(this.receipt).append(", deadline=").append(this.deadline);
        String separator = ", requestID=";
        appended = appended.append(separator).append(this.requestId);
        separator = ", bitmap=";
        appended = appended.append(separator).append(this.bitmap);
        separator = ")";
        return builder.append(separator).toString();
    }
}
