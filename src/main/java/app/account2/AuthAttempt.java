/*
 * Record holding one sign-in attempt, with hashCode and toString written out by hand.
 */
package app.account2;

import java.util.Objects;

import org.json.JSONObject;

/** Sign-in attempt with its provider, identity, proof, challenge, nonce and deadline. */
public record AuthAttempt(
        String provider,
        JSONObject identity,
        String proof,
        String challenge,
        String nonce,
        long deadline
) {
    @Override
    public int hashCode() {
        // provider and identity must be non-null or hashCode throws; proof, challenge and nonce
        // may be null and hash as 0.
        int result = provider.hashCode() * 31;
        result = (identity.hashCode() + result) * 31;
        result = (Objects.hashCode(proof) + result) * 31;
        result = (Objects.hashCode(challenge) + result) * 31;
        result = (Objects.hashCode(nonce) + result) * 31;
        return Long.hashCode(deadline) + result;
    }

    @Override
    public String toString() {
        return "Attempt(provider=" + provider + ", identity=" + identity + ", proof=" + proof
                + ", challenge=" + challenge + ", nonce=" + nonce + ", deadline=" + deadline + ")";
    }

}
