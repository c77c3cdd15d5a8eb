/*
 * Holds the data of one link attempt as an immutable value: provider, identity JSON, proof,
 * challenge, nonce and deadline. equals compares the six fields in order and stops at the first
 * difference, hashCode folds them in the same order, and toString prints them under the name
 * "Attempt".
 */
package app.account;

import com.google.android.gms.internal.play_billing.g2_2;
import org.json.JSONObject;

public final class LinkChallenge {
    public final String provider;
    public final JSONObject identity;
    public final String proof;
    public final String challenge;
    public final String nonce;
    public final long deadline;

    public LinkChallenge(String provider, JSONObject identity, String proof, String challenge, String nonce, long deadline) {
        // Only identity and proof go through ud.j_2.f with their names; provider, challenge and
        // nonce are stored as given.
        ud.j_2.f(identity, "identity");
        ud.j_2.f(proof, "proof");
        this.provider = provider;
        this.identity = identity;
        this.proof = proof;
        this.challenge = challenge;
        this.nonce = nonce;
        this.deadline = deadline;
    }

    public final long getDeadline() {
        return this.deadline;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LinkChallenge)) {
            return false;
        }
        LinkChallenge linkChallenge = (LinkChallenge) obj;
        if (!ud.j_2.a(this.provider, linkChallenge.provider)) {
            return false;
        }
        if (!ud.j_2.a(this.identity, linkChallenge.identity)) {
            return false;
        }
        if (!ud.j_2.a(this.proof, linkChallenge.proof)) {
            return false;
        }
        if (!ud.j_2.a(this.challenge, linkChallenge.challenge)) {
            return false;
        }
        if (!ud.j_2.a(this.nonce, linkChallenge.nonce)) {
            return false;
        }
        // The deadline is compared as a primitive long, so no boxing takes place.
        return this.deadline == linkChallenge.deadline;
    }

    @Override
    public final int hashCode() {
        // provider and identity are dereferenced directly, so a null provider, which the
        // constructor stores without a check, makes hashCode throw NullPointerException.
        int providerHash = this.provider.hashCode() * 31;
        int identityHash = (this.identity.hashCode() + providerHash) * 31;
        int proofHash = g2_2.i(this.proof, identityHash, 31);
        int challengeHash = g2_2.i(this.challenge, proofHash, 31);
        int nonceHash = g2_2.i(this.nonce, challengeHash, 31);
        // The deadline's Long.hashCode is added last, with no further multiply by 31.
        return Long.hashCode(this.deadline) + nonceHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Attempt(provider=");
        sb.append(this.provider);
        sb.append(", identity=");
        sb.append(this.identity);
        sb.append(", proof=");
        sb.append(this.proof);
        sb.append(", challenge=");
        sb.append(this.challenge);
        sb.append(", nonce=");
        sb.append(this.nonce);
        sb.append(", deadline=");
        sb.append(this.deadline);
        sb.append(")");
        return sb.toString();
    }
}
