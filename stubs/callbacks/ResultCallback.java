// Stand-in name for Kotlin's Function1 (renamed callbacks.ResultCallback); onResult = invoke.
package callbacks;

public interface ResultCallback extends kotlin.jvm.functions.Function1<Object, Object> {
    Object onResult(Object value);

    @Override
    default Object invoke(Object value) {
        return onResult(value);
    }
}
