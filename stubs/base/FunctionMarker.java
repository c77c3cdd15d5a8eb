// Stand-in name for Kotlin's Function marker interface (renamed base.FunctionMarker); extends kotlin.Function.
package base;

public interface FunctionMarker extends kotlin.Function<Object> {
}
