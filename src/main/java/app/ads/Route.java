/*
 * An immutable snapshot of a proxy route: a generation counter, whether the proxy is active, the
 * local port and the bypass list. Value equality lets ProxyOverrideManager skip a route that is
 * already applied, and the generation makes every setRoute produce a new value.
 */
package app.ads;

import app.hashing.HashCodes;

import java.util.List;
import java.util.Objects;

public final class Route {
    public final long generation;
    public final boolean active;
    public final Integer port;
    public final List<String> bypasses;

    public Route(long generation, boolean active, Integer port, List<String> bypasses) {
        this.generation = generation;
        this.active = active;
        this.port = port;
        this.bypasses = bypasses;
    }

    /**
     * The generation takes part in equality, so two routes with the same settings but from
     * different setRoute calls are not equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Route) {
                Route route = (Route) obj;
                if (generation == route.generation && active == route.active && Objects.equals(port, route.port) && Objects.equals(bypasses, route.bypasses)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null port hashes as 0, and bypasses is dereferenced, so it must be non-null.
        int hash = HashCodes.addBoolean(Long.hashCode(generation) * 31, 31, active);
        Integer num = port;
        return bypasses.hashCode() + ((hash + (num == null ? 0 : num.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "Route(generation=" + generation + ", active=" + active + ", port=" + port + ", bypasses=" + bypasses + ")";
    }
}
