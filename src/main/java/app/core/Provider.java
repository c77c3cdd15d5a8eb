/*
 * Member info that hands out its delegate typed as ExtendedConfigFlags.
 */
package app.core;

public interface Provider extends MemberInfo {
    ExtendedConfigFlags getDelegate();
}
