// Stand-in for Play services' SupportLifecycleFragmentImpl (R8 name m7.b0_2): a fragment that keeps named callbacks.
package m7;

import androidx.fragment.app.Fragment;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class b0_2 extends Fragment {
    public static final WeakHashMap k0 = new WeakHashMap();
    public boolean z;
    final Map<String, Object> callbacks = new HashMap<>();

    public final synchronized Object a(Class type, String name) {
        return type.cast(callbacks.get(name));
    }
}
