/*
 * Immutable pair of an account string and a count, with value equality.
 */
package app.account;

import com.google.android.gms.internal.play_billing.g2_2;

import xd.k_2;

public final class AuthState {
    public final String account;
    public final int count;

    public AuthState(String account, int count) {
        this.account = account;
        this.count = count;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthState)) {
            return false;
        }
        AuthState authState = (AuthState) obj;
        if (!k_2.a(this.account, authState.account) || this.count != authState.count) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Needs a non-null account. Example: account "a" (hash 97) with count 2 gives 97 × 31 + 2
        // = 3009.
        return Integer.hashCode(this.count) + (this.account.hashCode() * 31);
    }

    public final String toString() {
        // g2_2.n receives the builder, the count and the closing parenthesis; the text starts with
        // State( rather than the class name.
        return g2_2.n(new StringBuilder("State(account=").append(this.account).append(", count="), this.count, ')');
    }
}
