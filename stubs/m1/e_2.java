// Stand-in name for DataStore's Preferences.Key (R8 name m1.e_2); holds the real Key (the real class is final).
package m1;

import androidx.datastore.preferences.core.Preferences;

public final class e_2 {
    public final Preferences.Key<Object> key;

    public e_2(String name) {
        key = new Preferences.Key<>(name);
    }
}
