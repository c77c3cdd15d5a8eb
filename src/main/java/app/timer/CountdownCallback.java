package app.timer;

/**
 * The owner of a free-account countdown (CountdownState.service): target is the TimerService that
 * FreeAccountCountdownTimer saves the ticks through and stops when the time runs out.
 */
public final class CountdownCallback {
    public final Object target;

    public CountdownCallback(Object target) {
        this.target = target;
    }
}
