/*
 * Case 2 of VpnSettingsClickListener, moved out unchanged (last resort for landing):
 * case 2 (constructed by VpnSettingsActivity, LAN proxy row) waits on JournalDialogFragment / LanProxyView,
 * which do not compile yet. It moves back into VpnSettingsClickListener when its dialog joins the build;
 * until then case 2 in the main switch does nothing.
 * Not compiled.
 */
package app.ui;

final class VpnSettingsClickListener_parked {
    public final void onClick(View view) {
        switch (this.mode) {
            case 2:
                androidx.fragment.app.FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                // The dialog is shown, under the tag home.lan.proxy.modal, only while the fragment
                // manager's state is not saved.
                if (!fragmentManager.isStateSaved()) {
                    new JournalDialogFragment().show(fragmentManager, "home.lan.proxy.modal");
                    break;
                }
                break;
        }
    }
}
