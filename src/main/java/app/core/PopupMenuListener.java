/*
 * An immutable snapshot of a proxy route: a generation counter, whether the proxy is active, the
 * local port and the bypass list. Value equality lets ProxyOverrideController skip a route that is
 * already applied, and the generation makes every updateConfig produce a new value.
 */
package app.core;

import java.util.List;
import java.util.Objects;

public final class PopupMenuListener {
    public final long generation;
    public final boolean enabled;
    public final Integer port;
    public final List<String> hosts;

    public PopupMenuListener(long generation, boolean enabled, Integer port, List<String> hosts) {
        this.generation = generation;
        this.enabled = enabled;
        this.port = port;
        this.hosts = hosts;
    }

    /**
     * The generation takes part in equality, so two routes with the same settings but from
     * different setRoute calls are not equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PopupMenuListener) {
                PopupMenuListener route = (PopupMenuListener) obj;
                if (generation == route.generation && enabled == route.enabled && Objects.equals(port, route.port) && Objects.equals(hosts, route.hosts)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null port hashes as 0, and hosts is dereferenced, so it must be non-null.
        int hash = (Long.hashCode(generation) * 31 + Boolean.hashCode(enabled)) * 31;
        Integer num = port;
        return hosts.hashCode() + ((hash + (num == null ? 0 : num.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "Route(generation=" + generation + ", active=" + enabled + ", port=" + port + ", bypasses=" + hosts + ")";
    }
}
