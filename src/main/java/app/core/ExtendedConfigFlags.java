/*
 * Joins ConfigFlags with TypeProvider, so one element exposes flags and type info.
 */
package app.core;

public interface ExtendedConfigFlags extends TypeProvider, ConfigFlags {
}
