/*
 * Mutable member provider with a two-argument setValue; getDelegate narrows to CompositeConfig.
 */
package app.core;

public interface Accessor extends MutableMember, Provider {
    void setValue(Object obj, Object obj2);

    CompositeConfig getDelegate();
}
