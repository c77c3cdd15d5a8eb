package app.relay;

/**
 * Attached to each registered channel: the relay connection it belongs to and whether the channel
 * is the client side (true) or the loopback remote (false).
 */
public final class ChannelAttachment {
    public final Connection connection;
    public final boolean client;

    public ChannelAttachment(Connection connection, boolean client) {
        this.connection = connection;
        this.client = client;
    }
}
