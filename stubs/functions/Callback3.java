// Stand-in name for Kotlin's Function3 (renamed functions.Callback3); extends kotlin.jvm.functions.Function3 so the real library can call it.
package functions;

public interface Callback3 extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
}
