/*
 * Mutable state shared with FreeAccountCountdownTimer, which writes elapsedMs on each tick and
 * reads offsetMs, service and finished.
 */
package app.ads;

import app.timer.CountdownCallback;

public final class CountdownState {
    public double elapsedMs;
    public double offsetMs;
    public int freeMinutes;
    public FreeAccountCountdownTimer timer;
    public CountdownCallback service;
    public boolean finished;
}
