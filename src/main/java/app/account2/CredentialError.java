/*
 * The four kinds of credential error the code distinguishes: invalid, expired, transport and
 * sign-in.
 */
package app.account2;

public enum CredentialError {
    INVALID,
    EXPIRED,
    TRANSPORT,
    SIGN_IN
}
