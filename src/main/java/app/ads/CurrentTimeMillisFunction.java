/*
 * Shared zero-argument function object whose c() returns System.currentTimeMillis() boxed as a
 * Long; the constructor arguments name that target method and its JVM signature.
 */
package app.ads;

public final class CurrentTimeMillisFunction extends vd.h_2 implements ud.a_2 {
    public static final CurrentTimeMillisFunction currentTimeMillisFunction = new CurrentTimeMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeMillisFunction(int arity, Class owner, String name, String signature, int flags) { super(arity, owner, name, signature, flags); }

    @Override public final Object c() { return System.currentTimeMillis(); }
}
