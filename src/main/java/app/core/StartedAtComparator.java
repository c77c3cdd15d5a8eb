/*
 * Compares two ids by the started_at string of their JSON entries in ErrorRetryListener.records,
 * passing the second id's value first to reverse the order. Both values of order run identical
 * code, so the constructor argument does not change any result.
 */
package app.core;

import java.util.Comparator;

import comparisons.Comparisons;

public final class StartedAtComparator implements Comparator {
    public final int order;

    public StartedAtComparator(int order) {
        this.order = order;
    }

    // Orders ids by descending "started_at" of their records
    @Override
    public final int compare(Object first, Object second) {
        try {
            switch (this.order) {
                case 0: {
                    String secondId = (String) second;
                    // optString gives an empty string when started_at is absent, so such an entry
                    // sorts after every entry that has one. Values compare as strings, so they
                    // follow time only in a fixed-width form such as ISO 8601. An id missing from
                    // records makes getJSONObject throw.
                    String secondStartedAt = ErrorRetryListener.records.getJSONObject(secondId).optString("started_at");
                    String firstId = (String) first;
                    return Comparisons.compareValues(secondStartedAt, ErrorRetryListener.records.getJSONObject(firstId).optString("started_at"));
                }
                default: {
                    String secondId = (String) second;
                    String secondStartedAt = ErrorRetryListener.records.getJSONObject(secondId).optString("started_at");
                    String firstId = (String) first;
                    return Comparisons.compareValues(secondStartedAt, ErrorRetryListener.records.getJSONObject(firstId).optString("started_at"));
                }
            }
        } catch (Throwable th) {
            // The checked JSONException leaves compare unchanged, even though compare declares no
            // checked exceptions.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable is thrown as is and the declared return is
        // never reached.
        throw (T) thrown;
    }
}
