/*
 * Receives byte counts; the proxy reports the bytes it relays for each client.
 */
package app.relay;

public interface ByteCounter {
    void add(int bytes);
}
