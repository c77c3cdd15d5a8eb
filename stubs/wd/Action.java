// Stand-in name for Kotlin's Function0 (renamed wd.Action); extends kotlin.jvm.functions.Function0 so the real library can call it.
package wd;

public interface Action extends kotlin.jvm.functions.Function0<Object> {
    Object execute();

    @Override
    default Object invoke() { return execute(); }
}
