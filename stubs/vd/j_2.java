// Stand-in name for Kotlin's Intrinsics (R8 name vd.j_2); hands on to kotlin.jvm.internal.Intrinsics.
package vd;

import kotlin.jvm.internal.Intrinsics;

public final class j_2 {
    private j_2() {}

    public static boolean a(Object a, Object b) { return Intrinsics.areEqual(a, b); }

    public static void c(Object value) { Intrinsics.checkNotNull(value); }

    public static void e(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void f(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    /** createParameterIsNullExceptionMessage. */
    public static String h(String name) { return "Parameter specified as non-null is null: parameter " + name; }

    /** sanitizeStackTrace: drops the frames of the given class. */
    public static Throwable j(Throwable t, String className) {
        java.util.List<StackTraceElement> kept = new java.util.ArrayList<>();
        for (StackTraceElement e : t.getStackTrace()) if (!className.equals(e.getClassName())) kept.add(e);
        t.setStackTrace(kept.toArray(new StackTraceElement[0]));
        return t;
    }

    public static void k(String name) { Intrinsics.throwUninitializedPropertyAccessException(name); }
}
