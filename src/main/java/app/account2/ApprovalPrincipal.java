/*
 * Immutable value object holding the four identifiers of an approval principal. Equality covers
 * all four fields, so instances can be compared or used as map or set keys.
 */
package app.account2;

import com.google.android.gms.internal.play_billing.g2_2;

import kotlin.jvm.internal.Intrinsics;

public final class ApprovalPrincipal {
    public final String authID;
    public final long deviceID;
    public final long generation;
    public final long userID;

    public ApprovalPrincipal(long userID, long generation, long deviceID, String authID) {
        this.userID = userID;
        this.authID = authID;
        this.generation = generation;
        this.deviceID = deviceID;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApprovalPrincipal)) {
            return false;
        }
        ApprovalPrincipal approvalPrincipal = (ApprovalPrincipal) obj;
        // Two principals are equal only when userID, generation, deviceID and authID all match.
        // authID is compared with Intrinsics.areEqual, so two null authIDs count as equal.
        if (this.userID != approvalPrincipal.userID || !Intrinsics.areEqual(this.authID, approvalPrincipal.authID) || this.generation != approvalPrincipal.generation || this.deviceID != approvalPrincipal.deviceID) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Each of the four fields that equals compares feeds into the hash, with the long fields
        // hashed by Long.hashCode.
        return Long.hashCode(this.deviceID) + ((Long.hashCode(this.generation) + g2_2.i(this.authID, Long.hashCode(this.userID) * 31, 31)) * 31);
    }

    public final String toString() {
        return "ApprovalPrincipal(userID=" + this.userID + ", authID=" + this.authID + ", generation=" + this.generation + ", deviceID=" + this.deviceID + ')';
    }
}
