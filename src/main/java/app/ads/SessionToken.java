/*
 * An immutable key built from a sequence number, an account and a session number. equals and
 * hashCode both use all three fields.
 */
package app.ads;

public final class SessionToken {
    public final String account;
    public final long sequence;
    public final long session;

    public SessionToken(long sequence, String str, long session) {
        this.sequence = sequence;
        this.account = str;
        this.session = session;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionToken)) {
            return false;
        }
        SessionToken sessionToken = (SessionToken) obj;
        return this.sequence == sessionToken.sequence && vd.j_2.a(this.account, sessionToken.account) && this.session == sessionToken.session;
    }

    @Override
    public final int hashCode() {
        // The sequence hash is multiplied by 31 and mixed with the account hash before the session
        // is added.
        int accountHash = com.google.android.gms.internal.play_billing.g2_2.i(this.account, Long.hashCode(this.sequence) * 31, 31);
        long session = this.session;
        // XORs the high and low 32 bits of the session. For example, a session of 1L << 32
        // contributes 1.
        return accountHash + ((int) (session ^ (session >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Token(sequence=");
        sb.append(this.sequence);
        sb.append(", account=");
        sb.append(this.account);
        sb.append(", session=");
        sb.append(this.session);
        sb.append(')');
        return sb.toString();
    }
}
