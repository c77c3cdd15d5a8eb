// Stand-in name for Kotlin's Function1 (renamed td.Transform); extends kotlin.jvm.functions.Function1 so the real library can call it.
package td;

public interface Transform extends kotlin.jvm.functions.Function1<Object, Object> {
}
