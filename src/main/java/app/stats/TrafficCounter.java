package app.stats;

import app.relay.ByteCounter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Adds up the bytes the LAN relay moves in both directions; the panel shows the total as the
 * session traffic and its reset row starts it again at zero.
 */
public final class TrafficCounter implements ByteCounter {
    public final AtomicLong total = new AtomicLong();

    @Override
    public void add(int bytes) {
        total.addAndGet(bytes);
    }
}
