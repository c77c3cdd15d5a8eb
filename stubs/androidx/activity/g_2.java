// Stand-in name for ComponentActivity (R8 name androidx.activity.g_2); a real ComponentActivity.
package androidx.activity;

public class g_2 extends ComponentActivity {
}
