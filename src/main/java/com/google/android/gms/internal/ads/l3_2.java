/*
 * HomeActivity's network-test gate (kept under its R8 name). p counts the tests started; q is the
 * token of the running test (sequence p, account, VPN session). a accepts a test result only for
 * the running token of that account and session, while connected and not busy; f tells whether
 * the running test belongs to that session and account. Callers change p and q under its lock.
 */
package com.google.android.gms.internal.ads;

import app.ads.SessionToken;

public final class l3_2 {
    public long p;
    public SessionToken q;

    public l3_2() {
    }

    public l3_2(int id, boolean flag) {
    }

    public final synchronized boolean a(SessionToken token, String account, long session, boolean connected, boolean blocked) {
        return connected && !blocked && token.equals(this.q) && token.sequence == this.p
                && token.account.equals(account) && token.session == session;
    }

    public final synchronized boolean f(long session, String account) {
        SessionToken current = this.q;
        return current != null && current.session == session && current.account.equals(account);
    }
}
