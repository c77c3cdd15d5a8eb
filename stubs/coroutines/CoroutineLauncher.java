// Stand-in name for kotlinx.coroutines' launch as the renamed code calls it (coroutines.CoroutineLauncher, R8 name
// ug.u_2.o = launch$default; both names are served): launch(scope, context, block, mask), mask bit 1 = context left default. Hands on to the
// ug.u_2 stand-in (real kotlinx launch; the block gets its scope under the obfuscated scope types).
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class CoroutineLauncher {
    private CoroutineLauncher() {
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, Object block, int mask) {
        return ug.u_2.o(scope, context, block, mask).job;
    }

    /** The same launch under its Kotlin default-arguments name. */
    public static Job launch$default(CoroutineScope scope, CoroutineContext context, Object block, int mask) {
        return launch(scope, context, block, mask);
    }
}
