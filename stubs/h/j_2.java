// Stand-in name for AppCompatActivity (R8 name h.j_2); a real AppCompatActivity.
// s.r = its SavedStateRegistry (m.q_2), r = its lifecycle (r.d = current state), t/q = set/get support
// action bar, s() = onSupportNavigateUp, m(callback, contract) = registerForActivityResult,
// n() = getSupportFragmentManager, i(listener) = addOnContextAvailableListener.
package h;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class j_2 extends androidx.appcompat.app.AppCompatActivity implements androidx.fragment.app.x_2 {
    public static final class SavedStateController {
        public final Object r;

        SavedStateController(Object registry) {
            r = registry;
        }
    }

    public final SavedStateController s = new SavedStateController(new m.q_2(getSavedStateRegistry()));
    public final androidx.lifecycle.u_2 r = new androidx.lifecycle.u_2(getLifecycle());

    public final void t(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public final b_2 q() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? null : new b_2(bar);
    }

    public boolean s() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return s();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final androidx.activity.result.d_2 m(ActivityResultCallback callback, ActivityResultContract contract) {
        return new androidx.activity.result.d_2(registerForActivityResult(contract, callback));
    }

    @Override
    public final androidx.fragment.app.k0 n() {
        return new androidx.fragment.app.k0(getSupportFragmentManager());
    }

    public final void i(OnContextAvailableListener listener) {
        addOnContextAvailableListener(listener);
    }
}
