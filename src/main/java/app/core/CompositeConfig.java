/*
 * Adds FunctionContract on top of ExtendedConfigFlags without declaring new members.
 */
package app.core;

public interface CompositeConfig extends ExtendedConfigFlags, functions.FunctionContract {
}
