// Stand-in name for AppCompat's AppCompatDialog (R8 name h.u_2) as a type held by the app; implemented by
// the AlertDialog (h.g_2) and BottomSheetDialog (v8.e_2) stand-ins, which extend the real dialogs.
package h;

public interface u_2 {
    void dismiss();
}
