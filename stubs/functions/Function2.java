// Stand-in name for Kotlin's Function2 (renamed functions.Function2); extends kotlin.jvm.functions.Function2 so the real library can call it.
package functions;

public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
