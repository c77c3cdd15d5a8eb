/*
 * Declares no members of its own, so it behaves exactly like its superclass.
 */
package app.serverlist;

public final class EmptyHolder extends u2.a_2 {
}
