/*
 * Immutable pair of an account name and a count, with hand-written hashCode and toString.
 */
package app.account2;

public record AccountState(String account, int count) {
    @Override
    public int hashCode() {
        return Integer.hashCode(count) + account.hashCode() * 31;
    }

    @Override
    public String toString() {
        return "State(account=" + account + ", count=" + count + ")";
    }
}
