/*
 * Chooses the Delay used for timed resumption once, at class load. It uses DefaultExecutor unless
 * the kotlinx.coroutines.main.delay property is true and a main HandlerDispatcher exists.
 */
package coroutines;

import handler.HandlerDispatcher;
import scheduling.DefaultDispatcher;
import support.IoContext;
import support.SystemProps;

public abstract class DelaySelector {

    public static final Delay delay;

    static {
        int i = SystemProps.availableProcessors;
        String property = null;
        try {
            // A SecurityException leaves property null, which selects DefaultExecutor.
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        Delay selected;
        // The main dispatcher is only used as the delay source when the property is set to true.
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            selected = DefaultExecutor.INSTANCE;
        } else {
            DefaultDispatcher defaultDispatcher = Dispatchers.defaultDispatcher;
            HandlerDispatcher mainDispatcher = IoContext.dispatcher;
            selected = mainDispatcher;
            HandlerDispatcher immediate = mainDispatcher != null ? mainDispatcher.immediate : null;
            // Falls back when there is no main dispatcher. For example, "TRUE" parses as true and
            // picks IoContext.dispatcher if it is non-null, while "yes" parses as false.
            if (selected == null) {
                selected = DefaultExecutor.INSTANCE;
            }
        }
        delay = selected;
    }
}
