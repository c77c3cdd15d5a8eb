/*
 * Immutable pair of an account string and a count, compared by value.
 */
package app.account;

import java.util.Objects;

public final class AccountState {
    public final String account;
    public final int count;

    public AccountState(String account, int count) {
        this.account = account;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountState)) {
            return false;
        }
        AccountState accountState = (AccountState) other;
        return Objects.equals(this.account, accountState.account) && this.count == accountState.count;
    }

    @Override
    public final int hashCode() {
        // Example: account "a" with count 2 gives 97·31 + 2 = 3009; a null account throws here
        // even though equals accepts it.
        return Integer.hashCode(this.count) + (this.account.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Builds "State(account=…, count=" and hands it, the count and ')' to g2_2.n.
        return com.google.android.gms.internal.play_billing.g2_2.n(new StringBuilder("State(account=").append(this.account)
                .append(", count="), this.count, ')');
    }
}
