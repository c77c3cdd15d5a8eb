// Stand-in name for Kotlin's Reflection factory (renamed runtime.ClassLookup); kotlinClassOf hands on to
// kotlin.jvm.internal.Reflection.getOrCreateKotlinClass.
package runtime;

public final class ClassLookup {
    public static final ClassLookup factory = new ClassLookup();

    private ClassLookup() {}

    public kotlin.reflect.KClass<?> kotlinClassOf(Class<?> javaClass) {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass);
    }
}
