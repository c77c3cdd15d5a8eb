/*
 * One node attempt inside a round, as AdSessionState.startSession issues it: its own id, the
 * owner and deadline of its round, the node deadline (null when none was set) and the round id.
 */
package app.ads;

public final class Token {
    public final long id;
    public final String owner;
    public final long deadline;
    public final Long nodeDeadline;
    public final long roundId;

    public Token(long id, String owner, long deadline, Long nodeDeadline, long roundId) {
        this.id = id;
        this.owner = owner;
        this.deadline = deadline;
        this.nodeDeadline = nodeDeadline;
        this.roundId = roundId;
    }
}
