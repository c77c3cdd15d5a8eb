/*
 * Records one enqueued action, the generation and epoch current at enqueue time, and its
 * parameters, so the controller can detect stale responses.
 */
package app.referral;

import java.util.Map;

public final class RequestTicket {
    public final String action;
    public final long generation;
    public final long epoch;
    public final Map params;

    public RequestTicket(String action, long generation, long epoch, Map params) {
        this.action = action;
        this.generation = generation;
        this.epoch = epoch;
        this.params = params;
    }
}
