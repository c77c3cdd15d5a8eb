package app.proxy;

/** The LAN relay's state as the LAN proxy panel reads it (ShareStatus.state). */
public enum ShareStatusCode {
    disabled, starting, running, waitingVPN, failed
}
