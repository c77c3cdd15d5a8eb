/*
 * Builds twelve shared m_2 descriptors once, in the static initializer, and exposes
 * registerAllExtensions to pass all of them to a g_2 registry. Each descriptor comes from n_2.g or
 * n_2.h, given a kf object, a default value, a number, a k0 kind and a value class. All of them
 * except intExtension use k0.MESSAGE. The fields are final and are set when the class loads, so
 * they already exist by the time registerAllExtensions runs.
 */
package metadata;

import kf.b0_2;
import kf.c1_2;
import kf.e_2;
import kf.f0_2;
import kf.h_2;
import kf.j0_2;
import kf.k_2;
import kf.u0_2;
import kf.w_2;
import kf.z0_2;

import qf.g_2;
import qf.i0_2;
import qf.k0;
import qf.m_2;
import qf.n_2;

public abstract class ClassExtensions {
    public static final m_2 apiResponseExtension;
    public static final m_2 classExtension;
    public static final m_2 constructorExtension;
    public static final m_2 faultReportExtension;
    public static final m_2 functionExtension;
    public static final m_2 intExtension;
    public static final m_2 propertyAccessorExtension;
    public static final m_2 propertyEnumExtension;
    public static final m_2 propertyExtension;
    public static final m_2 propertyFieldExtension;
    public static final m_2 schedulerExtension;
    public static final m_2 typeAliasExtension;

    static {
        // This is the only INT32 descriptor. It holds Integer values under number 151 and passes
        // null as its default value.
        intExtension = n_2.h(f0_2.y, 0, null, 151, k0.INT32, Integer.class);
        k_2 constructorDefault = k_2.U;
        h_2 elementDefault = h_2.u;
        i0_2 messageType = k0.MESSAGE;
        // Most descriptors pair a different first argument with number 150, h_2.u and h_2.class.
        // The shared locals only avoid reading the same constants again.
        constructorExtension = n_2.g(constructorDefault, elementDefault, 150, messageType, h_2.class);
        classExtension = n_2.g(kf.n_2.y, elementDefault, 150, messageType, h_2.class);
        schedulerExtension = n_2.g(b0_2.M, elementDefault, 150, messageType, h_2.class);
        j0_2 propertyDefault = j0_2.S;
        propertyExtension = n_2.g(propertyDefault, elementDefault, 150, messageType, h_2.class);
        // Under the same j0_2.S first argument the numbers all differ: 150 for propertyExtension,
        // 152 here, 153 for the accessor and 151 for the enum descriptor.
        propertyFieldExtension = n_2.g(propertyDefault, elementDefault, 152, messageType, h_2.class);
        propertyAccessorExtension = n_2.g(propertyDefault, elementDefault, 153, messageType, h_2.class);
        e_2 valueDefault = e_2.D;
        // This uses the six-argument n_2.h, with e_2.D as both default values and e_2 as the value
        // class, unlike the h_2-valued descriptors.
        propertyEnumExtension = n_2.h(propertyDefault, valueDefault, valueDefault, 151, messageType, e_2.class);
        functionExtension = n_2.g(w_2.v, elementDefault, 150, messageType, h_2.class);
        apiResponseExtension = n_2.g(c1_2.B, elementDefault, 150, messageType, h_2.class);
        faultReportExtension = n_2.g(u0_2.I, elementDefault, 150, messageType, h_2.class);
        typeAliasExtension = n_2.g(z0_2.B, elementDefault, 150, messageType, h_2.class);
    }

    /**
     * Adds the twelve fields one at a time through the registry's a method. A descriptor added to
     * the static block reaches the registry only if it is also listed here.
     */
    public static void registerAllExtensions(g_2 extensionRegistry) {
        extensionRegistry.a(intExtension);
        extensionRegistry.a(constructorExtension);
        extensionRegistry.a(classExtension);
        extensionRegistry.a(schedulerExtension);
        extensionRegistry.a(propertyExtension);
        extensionRegistry.a(propertyFieldExtension);
        extensionRegistry.a(propertyAccessorExtension);
        extensionRegistry.a(propertyEnumExtension);
        extensionRegistry.a(functionExtension);
        extensionRegistry.a(apiResponseExtension);
        extensionRegistry.a(faultReportExtension);
        extensionRegistry.a(typeAliasExtension);
    }
}
