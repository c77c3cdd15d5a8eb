// Stand-in name for AppCompatActivity's saved-state provider lambda (R8 name h.h_2). AppCompatActivity's
// own constructor already registers its provider under "androidx:appcompat"; this one saves nothing more.
package h;

import android.os.Bundle;
import androidx.savedstate.SavedStateRegistry;

public class h_2 implements SavedStateRegistry.SavedStateProvider {
    public h_2(j_2 activity) {
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
