// Stand-in name for SavedStateRegistry (R8 name m.q_2); hands on to the real registry.
package m;

import androidx.savedstate.SavedStateRegistry;

public class q_2 {
    private final SavedStateRegistry registry;

    public q_2(SavedStateRegistry registry) {
        this.registry = registry;
    }

    /** registerSavedStateProvider; a key AppCompatActivity already registered is left as it is */
    public final void e(String key, SavedStateRegistry.SavedStateProvider provider) {
        try {
            registry.registerSavedStateProvider(key, provider);
        } catch (IllegalArgumentException alreadyRegistered) {
        }
    }
}
