// Stand-in name for Kotlin's Ref.BooleanRef (renamed refs.ChoiceState): the box a lambda writes a captured local through.
package refs;

public final class ChoiceState implements java.io.Serializable {
    public boolean value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
