// Stand-in name for Kotlin's Unit (renamed core.Unit): the one value that says "no result".
package core;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
