// Stand-in name for FragmentActivity (R8 name androidx.fragment.app.x_2) as a type; implemented by the
// AppCompatActivity stand-in h.j_2 (a real FragmentActivity). n() = getSupportFragmentManager.
package androidx.fragment.app;

public interface x_2 {
    k0 n();
}
