// Stand-in name for Kotlin's FunctionAdapter (R8 name vd.f_2); extends kotlin.jvm.internal.FunctionAdapter,
// getFunctionDelegate handing on to a().
package vd;

public interface f_2 extends kotlin.jvm.internal.FunctionAdapter {
    ud.b_2 a();

    @Override
    default kotlin.Function<?> getFunctionDelegate() {
        return a();
    }
}
