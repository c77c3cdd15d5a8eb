/*
 * Runs a deadline check posted for a round (kind 0) or for a node attempt (other kinds). Each
 * check reads shared connection state under its lock, compares the stored deadline with the
 * elapsed-realtime clock, and only then calls back into HomeActivity to abort the round or try the
 * next node. The token captured at construction ties the check to one round or attempt.
 */
package app.ui;

import android.os.SystemClock;

import org.galmevex.android.client.ui.HomeActivity;

import app.core.Round;
import app.core.RoundState;
import app.core.Token;

public final class RetryTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final Token token;

    public RetryTask(HomeActivity activity, Token token, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                HomeActivity homeActivity = this.activity;
                Token token = this.token;
                RoundState roundState = homeActivity.connectionMonitor;
                long roundId = token.roundId;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                boolean z = false;
                // The current round is read under the state's lock, and abortRound is called after
                // the lock is released.
                synchronized (roundState) {
                    Round round = roundState.currentRound;
                    // A task left over from an earlier round does nothing because its id no longer
                    // matches; the comparison is inclusive, so with deadline 5000 a check at
                    // elapsed time 5000 aborts.
                    if (round != null && round.id == roundId && elapsedRealtime >= round.deadline) {
                        z = true;
                    }
                }
                if (z) {
                    homeActivity.abortRound("round deadline 30000ms", true);
                }
                return;
            }
            default: {
                HomeActivity homeActivity = this.activity;
                Token token = this.token;
                RoundState roundState = homeActivity.connectionMonitor;
                long id = token.id;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                boolean z = false;
                synchronized (roundState) {
                    Token token2 = roundState.currentToken;
                    if (token2 != null && token2.id == id) {
                        Number l = token2.nodeDeadline;
                        // No node deadline set, or a different current token, means no retry.
                        if (l != null && elapsedRealtime >= l.longValue()) {
                            z = true;
                        }
                    }
                }
                if (z) {
                    homeActivity.retryNextNode("node deadline 15000ms");
                }
                return;
            }
        }
    }
}
