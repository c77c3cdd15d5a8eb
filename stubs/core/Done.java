// Stand-in name for Kotlin's Unit (renamed core.Done): the one value that says "no result".
package core;

public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
