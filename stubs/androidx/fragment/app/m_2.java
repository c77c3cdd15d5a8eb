// Stand-in name for DialogFragment (R8 name androidx.fragment.app.m_2); a real DialogFragment. Builds name its
// members differently; each name hands on to the real member:
// S/X(allowStateLoss, fromOnDismiss) = dismissInternal; b0/W/X(manager, tag) = show;
// lifecycle callbacks the app overrides: J = onStart, K = onStop, E/H = onResume, F/G = onPause,
// D = onDestroy, y = onDestroyView, U/Z() = onCreateDialog;
// Q()/L() = requireContext, r()/m() = getResources, Q/V(intent) = startActivity,
// O(callback, contract) / J(contract, callback) = registerForActivityResult; t = arguments, o0 = theme, u0 = dialog (mirrored fields).
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public class m_2 extends DialogFragment {
    public Bundle t;
    public int o0;
    public Dialog u0;
    private Bundle dialogState;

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

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        t = args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogState = savedInstanceState;
        o0 = getTheme();
        return U();
    }

    public Dialog U() {
        return Z();
    }

    public Dialog Z() {
        return super.onCreateDialog(dialogState);
    }

    @Override
    public void onStart() {
        J();
    }

    public void J() {
        super.onStart();
        u0 = getDialog();
    }

    @Override
    public void onStop() {
        K();
    }

    public void K() {
        super.onStop();
    }

    @Override
    public void onResume() {
        E();
    }

    public void E() {
        H();
    }

    public void H() {
        super.onResume();
    }

    @Override
    public void onPause() {
        F();
    }

    public void F() {
        G();
    }

    public void G() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        D();
    }

    public void D() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        y();
    }

    public void y() {
        super.onDestroyView();
        u0 = getDialog();
    }

    public final Context Q() {
        return requireContext();
    }

    public final Context L() {
        return requireContext();
    }

    public final Resources r() {
        return getResources();
    }

    public final Resources m() {
        return getResources();
    }

    public final void Q(Intent intent) {
        startActivity(intent);
    }

    public final void V(Intent intent) {
        startActivity(intent);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final androidx.activity.result.d_2 O(ActivityResultCallback callback, ActivityResultContract contract) {
        return new androidx.activity.result.d_2(registerForActivityResult(contract, callback));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final n_2 J(ActivityResultContract contract, ActivityResultCallback callback) {
        return new n_2(registerForActivityResult(contract, callback));
    }
}
