/*
 * Immutable ticket for one request: the action, the controller's generation and epoch at the
 * moment it started, and the parameters sent.
 */
package net.jalvovia;

import java.util.Map;

public final class PendingRequest {
   public final String action;
   public final long generation;
   public final long epoch;
   public final Map params;

   public PendingRequest(String action, long generation, long epoch, Map params) {
      this.action = action;
      this.generation = generation;
      this.epoch = epoch;
      this.params = params;
   }
}
