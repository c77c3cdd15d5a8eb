/*
 * One connect round as AdSessionState keeps it in config: its id, the session key that owns it,
 * the elapsed-realtime deadline (30 s after it began), the selection mode and, for REGION rounds,
 * the region key.
 */
package app.ads;

public final class Round {
    public final long roundId;
    public final String owner;
    public final long deadline;
    public final RoundMode mode;
    public final String region;

    public Round(long roundId, String owner, long deadline, RoundMode mode, String region) {
        this.roundId = roundId;
        this.owner = owner;
        this.deadline = deadline;
        this.mode = mode;
        this.region = region;
    }
}
