/*
 * Defines a fixed set of extension descriptors, each built once during class initialization by an
 * n_2 factory from a containing default instance, a value template, a number and a value kind.
 * registerExtensions then hands every descriptor to a g_2 registry, so the registry can only be
 * filled after this class has loaded. Every descriptor except intExtension carries message values
 * of class h_2 or e_2.
 */
package metadata;

import mf.b0_2;
import mf.c1_2;
import mf.e_2;
import mf.f0_2;
import mf.h_2;
import mf.k_2;
import mf.u0_2;
import mf.w_2;
import mf.z0_2;

import sf.g_2;
import sf.j0_2;
import sf.l0_2;
import sf.m_2;
import sf.n_2;

public abstract class ExtensionDescriptors {

    /**
     * The only scalar descriptor: it uses the INT32 kind, a default of 0 and Integer as its value
     * class, and is built with n_2.h like propertyAnnotation rather than n_2.g.
     */
    public static final m_2 intExtension = n_2.h(f0_2.y, 0, null, 151, l0_2.INT32, Integer.class);

    public static final m_2 classExtension;
    public static final m_2 constructorExtension;
    public static final m_2 functionExtension;
    public static final m_2 propertyExtension;
    public static final m_2 propertyGetterExtension;
    public static final m_2 propertySetterExtension;
    public static final m_2 propertyAnnotation;
    public static final m_2 typeExtension;
    public static final m_2 valueParameterExtension;
    public static final m_2 typeParameterExtension;
    public static final m_2 enumEntryExtension;

    static {
        // Shared arguments for the message descriptors below, most of which take h_2.u as their
        // value template and MESSAGE as their kind.
        k_2 classRef = k_2.U;
        h_2 typeRef = h_2.u;
        j0_2 kind = l0_2.MESSAGE;

        classExtension = n_2.g(classRef, typeRef, 150, kind, h_2.class);
        constructorExtension = n_2.g(mf.n_2.y, typeRef, 150, kind, h_2.class);
        functionExtension = n_2.g(b0_2.M, typeRef, 150, kind, h_2.class);

        mf.j0_2 propRef = mf.j0_2.S;
        // The three property descriptors share the containing type and value template and differ
        // only in the number argument: 150, 152 and 153.
        propertyExtension = n_2.g(propRef, typeRef, 150, kind, h_2.class);
        propertyGetterExtension = n_2.g(propRef, typeRef, 152, kind, h_2.class);
        propertySetterExtension = n_2.g(propRef, typeRef, 153, kind, h_2.class);

        e_2 annRef = e_2.D;
        // Passes the e_2 default twice and uses 151 on the property type, the same number
        // intExtension uses on f0_2.y.
        propertyAnnotation = n_2.h(propRef, annRef, annRef, 151, kind, e_2.class);

        typeExtension = n_2.g(w_2.v, typeRef, 150, kind, h_2.class);
        valueParameterExtension = n_2.g(c1_2.B, typeRef, 150, kind, h_2.class);
        typeParameterExtension = n_2.g(u0_2.I, typeRef, 150, kind, h_2.class);
        enumEntryExtension = n_2.g(z0_2.B, typeRef, 150, kind, h_2.class);
    }

    /**
     * Passes each descriptor to the registry with one call apiece; a descriptor added above but
     * not listed here is never passed to the registry.
     */
    public static void registerExtensions(g_2 registry) {
        registry.a(intExtension);
        registry.a(classExtension);
        registry.a(constructorExtension);
        registry.a(functionExtension);
        registry.a(propertyExtension);
        registry.a(propertyGetterExtension);
        registry.a(propertySetterExtension);
        registry.a(propertyAnnotation);
        registry.a(typeExtension);
        registry.a(valueParameterExtension);
        registry.a(typeParameterExtension);
        registry.a(enumEntryExtension);
    }
}
