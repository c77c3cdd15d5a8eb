// Stand-in name for Kotlin's Intrinsics (R8 name xd.k_2); hands on to kotlin.jvm.internal.Intrinsics.
package xd;

import kotlin.jvm.internal.Intrinsics;

public final class k_2 {
    private k_2() {}

    public static boolean a(Object a, Object b) { return Intrinsics.areEqual(a, b); }

    public static void c(Object value) { Intrinsics.checkNotNull(value); }

    public static void e(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void f(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void k(String name) { Intrinsics.throwUninitializedPropertyAccessException(name); }
}
