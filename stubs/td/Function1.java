// Stand-in name for Kotlin's Function1 (renamed td.Function1); extends kotlin.jvm.functions.Function1 so the real library can call it.
package td;

public interface Function1 extends kotlin.jvm.functions.Function1<Object, Object> {
}
