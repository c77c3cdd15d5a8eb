// Stand-in name for Kotlin's Function1 (renamed functions.Function1); extends kotlin.jvm.functions.Function1 so the real library can call it.
package functions;

public interface Function1 extends kotlin.jvm.functions.Function1<Object, Object> {
}
