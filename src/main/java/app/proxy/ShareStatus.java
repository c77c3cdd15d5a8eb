package app.proxy;

/**
 * What the LAN proxy panel shows of the relay: the switch, the relay's state, an error key, the
 * address it serves, the bytes of this session and the revision of the switch. The constructor and
 * copy take a mask as Kotlin's default arguments do: a set bit i leaves field i at its default
 * (constructor) or at the copied status's value (copy); fields in order enabled, state, error,
 * endpoint, sessionBytes, revision.
 */
public final class ShareStatus {
    public final boolean enabled;
    public final ShareStatusCode state;
    public final String error;
    public final String endpoint;
    public final Long sessionBytes;
    public final long revision;

    public ShareStatus(boolean enabled, ShareStatusCode state, String error, String endpoint, Long sessionBytes, long revision) {
        this.enabled = enabled;
        this.state = state;
        this.error = error;
        this.endpoint = endpoint;
        this.sessionBytes = sessionBytes;
        this.revision = revision;
    }

    public ShareStatus(boolean enabled, ShareStatusCode state, String error, String endpoint, int mask) {
        this(enabled, state, (mask & 4) != 0 ? null : error, (mask & 8) != 0 ? null : endpoint, null, 0L);
    }

    public static ShareStatus copy(ShareStatus s, boolean enabled, ShareStatusCode state, String error, String endpoint, long revision, Long sessionBytes, int mask) {
        return new ShareStatus((mask & 1) != 0 ? s.enabled : enabled, (mask & 2) != 0 ? s.state : state,
                (mask & 4) != 0 ? s.error : error, (mask & 8) != 0 ? s.endpoint : endpoint,
                (mask & 16) != 0 ? s.sessionBytes : sessionBytes, (mask & 32) != 0 ? s.revision : revision);
    }
}
