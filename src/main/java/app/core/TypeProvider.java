/*
 * Single-method interface returning the MemberInfo that describes an element's type.
 */
package app.core;

public interface TypeProvider {
    MemberInfo getTypeInfo();
}
