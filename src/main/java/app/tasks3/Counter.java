/*
 * Holds one mutable integer count in a public field.
 */
package app.tasks3;

public final class Counter {
    public int count;
}
