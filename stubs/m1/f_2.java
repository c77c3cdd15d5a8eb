// Stand-in name for DataStore's Preferences.Key (R8 name m1.f_2); holds the real Key (the real class is final).
package m1;

import androidx.datastore.preferences.core.Preferences;

public final class f_2 {
    public final Preferences.Key<Object> key;

    public f_2(String name) {
        key = new Preferences.Key<>(name);
    }
}
