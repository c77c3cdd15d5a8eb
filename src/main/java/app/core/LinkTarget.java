/*
 * Three named link destinations, WEB, EXTERNAL and BLOCKED, with no data or behavior of their own.
 */
package app.core;

public enum LinkTarget {
    WEB,
    EXTERNAL,
    BLOCKED
}
