// Stand-in name for FragmentManager (R8 name androidx.fragment.app.k0); hands on to a real FragmentManager.
package androidx.fragment.app;

public class k0 {
    public final FragmentManager manager;

    public k0(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag */
    public final Fragment C(String tag) {
        return manager.findFragmentByTag(tag);
    }

    /** isStateSaved */
    public final boolean M() {
        return manager.isStateSaved();
    }
}
