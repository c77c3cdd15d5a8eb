// Stand-in name for DialogFragment (R8 name androidx.fragment.app.m_2); a real DialogFragment.
// S/X(allowStateLoss, fromOnDismiss) = dismissInternal; b0/W/X(manager, tag) = show (several builds).
package androidx.fragment.app;

public class m_2 extends DialogFragment {
    public final void S(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) dismissAllowingStateLoss(); else dismiss();
    }

    public final void X(boolean allowStateLoss, boolean fromOnDismiss) {
        S(allowStateLoss, fromOnDismiss);
    }

    public final void b0(k0 manager, String tag) {
        show(manager.manager, tag);
    }

    public final void W(k0 manager, String tag) {
        show(manager.manager, tag);
    }

    public final void X(k0 manager, String tag) {
        show(manager.manager, tag);
    }
}
