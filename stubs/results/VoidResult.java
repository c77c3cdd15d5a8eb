// Stand-in name for Kotlin's Unit (renamed results.VoidResult): the one value that says "no result".
package results;

public final class VoidResult {
    public static final VoidResult VALUE = new VoidResult();

    private VoidResult() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
