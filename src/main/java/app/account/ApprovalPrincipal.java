/*
 * Immutable four-field value made of a user id, an auth id string, a generation and a device id.
 * It has value equality, a matching hash and a readable string form.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class ApprovalPrincipal {
    public final String authId;
    public final long deviceId;
    public final long generation;
    public final long userId;

    /**
     * The argument order is user id, generation, device id, auth id, which differs from the field
     * order; swapping two of the long arguments still compiles.
     */
    public ApprovalPrincipal(long j, long j2, long j3, String str) {
        this.userId = j;
        this.authId = str;
        this.generation = j2;
        this.deviceId = j3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApprovalPrincipal)) {
            return false;
        }
        ApprovalPrincipal approvalPrincipal = (ApprovalPrincipal) obj;
        // All four fields must match, and authId goes through a null-tolerant comparison.
        return this.userId == approvalPrincipal.userId && Intrinsics.areEqual(this.authId, approvalPrincipal.authId) && this.generation == approvalPrincipal.generation && this.deviceId == approvalPrincipal.deviceId;
    }

    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal principals produce equal
        // hashes.
        int i = com.google.android.gms.internal.play_billing.g2_2.i(this.authId, Long.hashCode(this.userId) * 31, 31);
        return Long.hashCode(this.deviceId) + ((Long.hashCode(this.generation) + i) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ApprovalPrincipal(userID=");
        sb.append(this.userId);
        sb.append(", authID=");
        sb.append(this.authId);
        sb.append(", generation=");
        sb.append(this.generation);
        sb.append(", deviceID=");
        sb.append(this.deviceId);
        sb.append(')');
        return sb.toString();
    }
}
