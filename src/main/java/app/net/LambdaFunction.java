/*
 * The app's one-argument lambdas that R8 merged into one class, chosen by id. The ids ApiClient2
 * uses: 3 opens the connection for a URL; 4 and 5 give a byte as two lowercase hex digits (key
 * fingerprint, request id); 6 gives a failure's cause and 7 its text in lower case, for the
 * lowercase network keywords classifyFailure looks for. The other ids (0, 2, 15-17, 19, 23-26)
 * belong to their callers' parts and are not written here yet.
 */
package app.net;

import java.net.URL;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class LambdaFunction implements Function1<Object, Object> {
    public final int id;

    public LambdaFunction(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        try {
            switch (id) {
                case 3:
                    return ((URL) arg).openConnection();
                case 4:
                case 5:
                    return String.format("%02x", (Byte) arg);
                case 6:
                    return ((Throwable) arg).getCause();
                case 7:
                    return String.valueOf(arg).toLowerCase(Locale.ROOT);
                default:
                    throw new IllegalArgumentException("LambdaFunction " + id);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
