/*
 * Builds a space-separated name/version string from the libraries given at construction. On
 * demand, it extends that string with the versions currently held in the registry's set p. Each
 * read of p copies it while holding p's monitor.
 */
package app.library;

import app.library.d_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class VersionSummary {
    public final d_2 registry;
    public final String libraries;

    public VersionSummary(Set<LibraryVersion> libraryVersions, d_2 registry) {
        this.libraries = formatLibraries(libraryVersions);
        this.registry = registry;
    }

    /**
     * Example: a set holding (a,1) and (b,2) gives "a/1 b/2" in iteration order; an empty set
     * gives an empty string.
     */
    public static String formatLibraries(Set<LibraryVersion> libraryVersions) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iter = libraryVersions.iterator();
        while (iter.hasNext()) {
            LibraryVersion version = iter.next();
            sb.append(version.libraryName)
                    .append('/')
                    .append(version.version);
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String getVersionString() {
        String base = this.libraries;
        d_2 registry = this.registry;
        Set<LibraryVersion> regBedVersions;
        // This first snapshot only decides whether anything is registered; when it is empty, the
        // base string is returned unchanged.
        synchronized (registry.p) {
            regBedVersions = Collections.unmodifiableSet(new HashSet<LibraryVersion>((HashSet)registry.p));
        }

        if (regBedVersions.isEmpty()) {
            return base;
        }

        Set<LibraryVersion> currentVersions;
        // A second copy is taken for formatting, so entries added between the two copies are still
        // included.
        synchronized (registry.p) {
            currentVersions = Collections.unmodifiableSet(new HashSet<LibraryVersion>((HashSet)registry.p));
        }

        return base +
                ' ' +
                formatLibraries(currentVersions);
    }
}
