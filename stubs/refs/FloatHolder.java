// Stand-in name for Kotlin's Ref.FloatRef (renamed refs.FloatHolder): the box a lambda writes a captured local through.
package refs;

public final class FloatHolder implements java.io.Serializable {
    public float value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
