/*
 * Builds twelve static descriptors through n_2.g or n_2.h when the class loads, and registerAll
 * hands each one to a g_2 registry. The static initializer runs before registerAll can read the
 * fields, so they are always set by then.
 */
package app.version;

import jf.b0_2;
import jf.c1_2;
import jf.e_2;
import jf.f0_2;
import jf.h_2;
import jf.j0_2;
import jf.k_2;
import jf.u0_2;
import jf.w_2;
import jf.z0_2;

import pf.g_2;
import pf.i0_2;
import pf.k0;
import pf.m_2;
import pf.n_2;

public abstract class Extensions
{
    public static final m_2 intExtension;
    public static final m_2 classExtension;
    public static final m_2 classMembersExtension;
    public static final m_2 functionExtension;
    public static final m_2 propertyExtension;
    public static final m_2 propertyGetterExtension;
    public static final m_2 propertySetterExtension;
    public static final m_2 enumExtension;
    public static final m_2 constructorExtension;
    public static final m_2 typeExtension;
    public static final m_2 typeParameterExtension;
    public static final m_2 valueParameterExtension;
    
    static {
        // The only descriptor built with k0.INT32 and Integer.class; the others use k0.MESSAGE.
        intExtension = n_2.h(f0_2.y, 0, null, 151, k0.INT32, Integer.class);
        final k_2 u = k_2.U;
        final h_2 u2 = h_2.u;
        final i0_2 message = k0.MESSAGE;
        // Most descriptors share h_2.u, the number 150 and k0.MESSAGE, and differ only in their
        // first argument.
        classExtension = n_2.g(u, u2, 150, message, h_2.class);
        classMembersExtension = n_2.g(jf.n_2.y, u2, 150, message, h_2.class);
        functionExtension = n_2.g(b0_2.M, u2, 150, message, h_2.class);
        final j0_2 s = j0_2.S;
        propertyExtension = n_2.g(s, u2, 150, message, h_2.class);
        // Getter and setter reuse j0_2.S like propertyExtension, so the numbers 152 and 153 alone
        // tell the three apart.
        propertyGetterExtension = n_2.g(s, u2, 152, message, h_2.class);
        propertySetterExtension = n_2.g(s, u2, 153, message, h_2.class);
        final e_2 d = e_2.D;
        // Built with n_2.h, passing e_2.D twice together with 151 and e_2.class.
        enumExtension = n_2.h(s, d, d, 151, message, e_2.class);
        constructorExtension = n_2.g(w_2.v, u2, 150, message, h_2.class);
        typeExtension = n_2.g(c1_2.B, u2, 150, message, h_2.class);
        typeParameterExtension = n_2.g(u0_2.I, u2, 150, message, h_2.class);
        valueParameterExtension = n_2.g(z0_2.B, u2, 150, message, h_2.class);
    }
    
    /**
     * Calls registry.a once per descriptor in declaration order; a newly added field is not
     * registered unless it also gets a call here.
     */
    public static void registerAll(final g_2 registry) {
        registry.a(Extensions.intExtension);
        registry.a(Extensions.classExtension);
        registry.a(Extensions.classMembersExtension);
        registry.a(Extensions.functionExtension);
        registry.a(Extensions.propertyExtension);
        registry.a(Extensions.propertyGetterExtension);
        registry.a(Extensions.propertySetterExtension);
        registry.a(Extensions.enumExtension);
        registry.a(Extensions.constructorExtension);
        registry.a(Extensions.typeExtension);
        registry.a(Extensions.typeParameterExtension);
        registry.a(Extensions.valueParameterExtension);
    }
}
