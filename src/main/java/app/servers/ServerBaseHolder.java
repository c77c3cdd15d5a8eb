/*
 * Declares a final BaseHolder subclass in this package with no added members.
 */
package app.servers;

import app.base.BaseHolder;

public final class ServerBaseHolder extends BaseHolder {
}
