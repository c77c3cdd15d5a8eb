/*
 * Base of the app's Application. It adds nothing to the platform class and registers no callbacks
 * of its own; AngApplication does the process setup.
 */
package base;

import android.app.Application;

public class BaseApplication extends Application {
}
