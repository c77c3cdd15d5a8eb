// Stand-in name for Kotlin's Function0 (renamed td.Function0); extends kotlin.jvm.functions.Function0 so the real library can call it.
package td;

public interface Function0 extends kotlin.jvm.functions.Function0<Object> {
}
