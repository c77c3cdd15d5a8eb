package app.ads;

import java.util.LinkedHashSet;

public final class AdSessionState {

    public static final AdSessionState INSTANCE = new AdSessionState();
    public String selectedServer = "";
    public String requestedServer = "";
    public boolean autoStartEnabled = true;
    public final LinkedHashSet badServers = new LinkedHashSet();
    public final LinkedHashSet issuedSessionIds = new LinkedHashSet();
    public long sessionCounter;
    public long timeoutMillis;
    public Token currentSession;
    public Round config;
    public Long pendingSessionId;

    public final synchronized boolean matches(long j, String str) {
        Token token = this.currentSession;
        if (token == null || token.roundId != j) {
            return false;
        }
        return str == null || token.owner.equals(str);
    }

    public final synchronized boolean selectServer(long j, String str) {
        vd.j_2.f(str, "server");
        if (matches(j, null)) {
            Number serverNumber = tg.n_2.j0(str);
            if (serverNumber != null && serverNumber.longValue() > 0 && !this.badServers.contains(str)) {
                Round round = this.config;
                if (round == null) {
                    return false;
                }
                if (round.mode == RoundMode.MANUAL && this.requestedServer.length() > 0 && !str.equals(this.requestedServer)) {
                    return false;
                }
                if (round.mode != RoundMode.MANUAL && str.equals("33333")) {
                    return false;
                }
                this.selectedServer = str;
                return true;
            }
        }
        return false;
    }

    public final Token startSession(String str) {
        Round round = this.config;
        if (round == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.selectedServer = "";
        this.requestedServer = str;
        long j = this.sessionCounter + 1;
        this.sessionCounter = j;
        Token token = new Token(j, round.owner, round.deadline, null, round.roundId);
        this.currentSession = token;
        this.issuedSessionIds.add(Long.valueOf(j));
        return token;
    }

    public final synchronized long remainingMillis(long j, long j2, long j3) {
        Token token = this.currentSession;
        if (token == null || token.roundId != j) {
            return 0L;
        }
        long deadline = Math.min(token.deadline, token.nodeDeadline != null ? token.nodeDeadline.longValue() : token.deadline);
        return fa.b_2.h(deadline - j2, 0L, j3);
    }

    public final synchronized boolean isActive(long j) {
        if (j == 0) {
            return this.autoStartEnabled && this.currentSession == null && this.config == null;
        }
        Token token = this.currentSession;
        if (token == null || token.roundId != j) {
            Long l = this.pendingSessionId;
            if (l == null || l.longValue() != j) {
                return false;
            }
        }
        return true;
    }

    public final synchronized void reset() {
        this.pendingSessionId = null;
        this.autoStartEnabled = false;
    }
}
