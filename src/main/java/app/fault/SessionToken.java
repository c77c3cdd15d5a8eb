/*
 * Value object that pairs a sequence, an account and a session. Two tokens are equal only when all
 * three match, and hashCode mixes the same three fields so it agrees with equals.
 */
package app.fault;

import xd.k_2;

public final class SessionToken {
    public final String account;
    public final long sequence;
    public final long session;

    public SessionToken(long sequence, String account, long session) {
        this.sequence = sequence;
        this.account = account;
        this.session = session;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SessionToken)) {
            return false;
        }
        SessionToken sessionToken = (SessionToken) other;
        // The two numeric fields are compared around the account string check.
        if (this.sequence != sessionToken.sequence || !k_2.a(this.account, sessionToken.account) || this.session != sessionToken.session) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.session) + com.google.android.gms.internal.play_billing.g2_2.h(this.account, Long.hashCode(this.sequence) * 31, 31);
    }

    @Override
    public final String toString() {
        // Prints with the prefix Token rather than the full class name.
        return "Token(sequence=" + this.sequence + ", account=" + this.account + ", session=" + this.session + ")";
    }
}
