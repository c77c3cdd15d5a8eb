/*
 * Result states of QrApprovalSheet.showState, which picks its texts by ordinal: an invalid code,
 * an expired session, a transport failure and a sign-in that is needed again.
 */
package app.account;

public enum ApprovalState {
    INVALID,
    EXPIRED,
    TRANSPORT,
    SIGN_IN
}
