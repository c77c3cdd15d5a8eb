/*
 * Runs a deadline check for either a node attempt (mode 0) or a round (any other mode) in
 * HomeActivity. It fails the attempt only if that attempt is still the current one and its
 * deadline has passed. The check reads nodeSelector while holding its monitor, and the fail call
 * is made after the lock is released.
 */
package app.ui;

import android.os.SystemClock;

import app.ads.AdSessionState;
import app.ads.Round;
import app.ads.Token;

import org.galmevex.android.client.ui.HomeActivity;

public final class DeadlineRunnable implements Runnable {
    public final int mode;

    public final HomeActivity activity;
    /**
     * Supplies the ids compared when the check runs: id in node mode and roundId in round mode.
     */
    public final Token timer;

    @Override // java.lang.Runnable
    public final void run() {
        boolean expired;
        switch (this.mode) {
            case 0:
                HomeActivity homeActivity = this.activity;
                Token token = this.timer;
                AdSessionState adSessionState = homeActivity.nodeSelector;
                long tokenId = token.id;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Only fail if the same node attempt is still pending and past its deadline
                synchronized (adSessionState) {
                    Token token2 = adSessionState.currentSession;
                    // Example: with token id 7 and deadline 1000, a run at elapsedRealtime 1200
                    // while currentToken still has id 7 expires. If a newer attempt with id 8
                    // replaced it, or its deadline is null, nothing happens.
                    expired = (token2 == null || token2.id != tokenId) ? false : ((token2.nodeDeadline == null || elapsedRealtime < token2.nodeDeadline.longValue()) ? false : true);
                }
                if (expired) {
                    homeActivity.retryNextConnectRound("node deadline 15000ms");
                    break;
                }
                break;
            default:
                HomeActivity homeActivity2 = this.activity;
                Token token3 = this.timer;
                AdSessionState adSessionState2 = homeActivity2.nodeSelector;
                long roundId = token3.roundId;
                long elapsedRealtime2 = SystemClock.elapsedRealtime();
                synchronized (adSessionState2) {
                    Round round = adSessionState2.config;
                    // A round is failed only if it is still current, its id matches roundId and
                    // now is at or past its deadline; a stale roundId is ignored.
                    expired = (round == null || round.roundId != roundId || elapsedRealtime2 < round.deadline) ? false : true;
                }
                if (expired) {
                    homeActivity2.onConnectionFailed("round deadline 30000ms", true);
                    break;
                }
                break;
        }
    }

    public DeadlineRunnable(HomeActivity homeActivity, Token token, int mode) {
        this.mode = mode;
        this.activity = homeActivity;
        this.timer = token;
    }
}
