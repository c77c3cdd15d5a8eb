// Stand-in name for DataStore's (Mutable)Preferences (R8 name m1.b_2); hands on to the real Preferences.
// a() = asMap, d(key, value) = set.
package m1;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import java.util.Map;

public class b_2 {
    public final Preferences preferences;

    public b_2(Preferences preferences) {
        this.preferences = preferences;
    }

    public final Map<Preferences.Key<?>, Object> a() {
        return preferences.asMap();
    }

    public final void d(e_2 key, Object value) {
        ((MutablePreferences) preferences).set(key.key, value);
    }
}
