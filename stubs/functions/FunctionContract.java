// Stand-in name for Kotlin's Function marker interface (renamed functions.FunctionContract); extends kotlin.Function.
package functions;

public interface FunctionContract extends kotlin.Function<Object> {
}
