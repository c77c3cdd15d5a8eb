// Stand-in name for Kotlin's Unit (renamed runtime.Unit): the one value that says "no result".
package runtime;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
