// Stand-in for Google Mobile Ads' executors (R8 name q6.b_2): a = background, b = second executor.
package q6;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class b_2 {
    public static final Executor a = Executors.newSingleThreadExecutor();
    public static final Executor b = Executors.newSingleThreadExecutor();
}
