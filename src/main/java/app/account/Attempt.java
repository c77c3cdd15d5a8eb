/*
 * Immutable value for one authentication attempt: provider, identity JSON, proof, challenge, nonce
 * and a deadline, with field-by-field equality and a readable toString.
 */
package app.account;

import com.google.android.gms.internal.play_billing.g2_2;

import org.json.JSONObject;

import xd.k_2;

public final class Attempt {
    public final String provider;
    public final JSONObject identity;
    public final String proof;
    public final String challenge;
    public final String nonce;
    public final long deadline;

    /**
     * k_2.f is run on provider, identity and proof only; challenge and nonce are stored exactly as
     * given.
     */
    public Attempt(String provider, JSONObject identity, String proof, String challenge, String nonce, long deadline) {
        k_2.f(provider, "provider");
        k_2.f(identity, "identity");
        k_2.f(proof, "proof");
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

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Attempt)) {
            return false;
        }
        Attempt attempt = (Attempt) obj;
        // All six fields take part, compared in declaration order, with deadline compared by
        // value.
        if (!k_2.a(this.provider, attempt.provider) || !k_2.a(this.identity, attempt.identity) || !k_2.a(this.proof, attempt.proof) || !k_2.a(this.challenge, attempt.challenge) || !k_2.a(this.nonce, attempt.nonce) || this.deadline != attempt.deadline) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the fields in the same order as equals, multiplying by 31 at each step and passing
        // the string fields through g2_2.h, so attempts with the same field values give the same
        // hash.
        int h = g2_2.h(this.proof, (this.identity.hashCode() + (this.provider.hashCode() * 31)) * 31, 31);
        return Long.hashCode(this.deadline) + g2_2.h(this.nonce, g2_2.h(this.challenge, h, 31), 31);
    }

    public final String toString() {
        return "Attempt(provider=" + this.provider + ", identity=" + this.identity + ", proof=" + this.proof + ", challenge=" + this.challenge + ", nonce=" + this.nonce + ", deadline=" + this.deadline + ')';
    }
}
