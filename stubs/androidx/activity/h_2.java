// Stand-in name for ComponentActivity (R8 name androidx.activity.h_2); a(activity) is its synthetic
// super.onBackPressed() accessor.
package androidx.activity;

public class h_2 extends ComponentActivity {
    public static void a(h_2 activity) {
        activity.onBackPressed();
    }
}
