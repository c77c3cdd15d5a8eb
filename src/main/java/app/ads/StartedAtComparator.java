/*
 * Compares two keys of ProbeManager.probeReports by the "started_at" string stored in each key's
 * entry. The arguments are swapped, so a larger string sorts earlier. Both variant branches run
 * identical code.
 */
package app.ads;

import java.util.Comparator;
import org.json.JSONException;
import kotlin.comparisons.ComparisonsKt;

public final class StartedAtComparator implements Comparator {
    public final int variant;

    public StartedAtComparator(int variant) {
        this.variant = variant;
    }

    @Override
    public final int compare(Object first, Object second) {
        try {
            // Newest "started_at" first.
            switch (this.variant) {
                case 0:
                    String key = (String) second;
                    // The comparison is between strings, not times. optString returns "" when
                    // started_at is missing, so such entries sort last.
                    return ComparisonsKt.compareValues(ProbeManager.probeReports.getJSONObject(key).optString("started_at"), ProbeManager.probeReports.getJSONObject((String) first).optString("started_at"));
                default:
                    String otherKey = (String) second;
                    return ComparisonsKt.compareValues(ProbeManager.probeReports.getJSONObject(otherKey).optString("started_at"), ProbeManager.probeReports.getJSONObject((String) first).optString("started_at"));
            }
        } catch (JSONException e) {
            // A key absent from probeReports makes getJSONObject throw JSONException. It is
            // rethrown unchecked so that compare keeps the Comparator signature.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
