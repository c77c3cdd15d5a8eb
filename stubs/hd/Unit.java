// Stand-in name for Kotlin's Unit (renamed hd.Unit): the one value that says "no result".
package hd;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
