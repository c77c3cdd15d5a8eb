// Stand-in name for Fragment's ActivityResultLauncher (R8 name androidx.fragment.app.n_2), returned by
// m_2.J(contract, callback); hands on to the real launcher.
package androidx.fragment.app;

import androidx.activity.result.ActivityResultLauncher;

public class n_2 extends androidx.activity.result.d_2 {
    public n_2(ActivityResultLauncher<Object> launcher) {
        super(launcher);
    }
}
