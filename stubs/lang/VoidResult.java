// Stand-in name for Kotlin's Unit (renamed lang.VoidResult): the one value that says "no result".
package lang;

public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
