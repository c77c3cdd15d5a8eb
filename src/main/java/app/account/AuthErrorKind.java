/*
 * Categories of authentication failure: invalid, expired, transport or sign-in.
 */
package app.account;

public enum AuthErrorKind {
    INVALID,
    EXPIRED,
    TRANSPORT,
    SIGN_IN
}
