// Stand-in name for Kotlin's Unit (renamed lang.UnitValue): the one value that says "no result".
package lang;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
