// Stand-in name for Kotlin's Intrinsics (renamed util.NullChecks); hands on to kotlin.jvm.internal.Intrinsics.
package util;

import kotlin.jvm.internal.Intrinsics;

public final class NullChecks {
    private NullChecks() {}

    public static boolean areEqual(Object a, Object b) { return Intrinsics.areEqual(a, b); }

    public static void checkNotNull(Object value) { Intrinsics.checkNotNull(value); }

    public static void checkExpressionNotNull(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void checkParameterNotNull(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void throwUninitialized(String name) { Intrinsics.throwUninitializedPropertyAccessException(name); }
}
