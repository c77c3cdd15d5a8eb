package lanproxy;

/** Outcome of saving a LAN proxy port (PortUpdater.update), in the order the port dialog reads it. */
public enum PortChangeResult {
    SAVED, INVALID_PORT, CONNECTED, FAILED
}
