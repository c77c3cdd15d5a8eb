// Stand-in name for Kotlin's FunctionAdapter (R8 name xd.f_2); extends kotlin.jvm.internal.FunctionAdapter,
// getFunctionDelegate handing on to a().
package xd;

public interface f_2 extends kotlin.jvm.internal.FunctionAdapter {
    wd.b_2 a();

    @Override
    default kotlin.Function<?> getFunctionDelegate() {
        return a();
    }
}
