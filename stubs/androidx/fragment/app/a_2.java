// Stand-in name for BackStackRecord (R8 name androidx.fragment.app.a_2); hands on to a real FragmentTransaction.
package androidx.fragment.app;

public class a_2 {
    private final FragmentTransaction transaction;

    public a_2(k0 manager) {
        transaction = manager.manager.beginTransaction();
    }

    /** doAddOp(containerViewId, fragment, tag, opcmd); opcmd 1 = add */
    public final void e(int containerViewId, Fragment fragment, String tag, int opcmd) {
        transaction.add(containerViewId, fragment, tag);
    }

    /** commitInternal(allowStateLoss) */
    public final int d(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
