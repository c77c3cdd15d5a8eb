// Stand-in name for Kotlin's FunctionAdapter (renamed ud.FunctionAdapter); extends kotlin.jvm.internal.FunctionAdapter.
package ud;

public interface FunctionAdapter extends kotlin.jvm.internal.FunctionAdapter {
}
