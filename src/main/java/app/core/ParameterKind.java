/*
 * Kinds of parameters; ordinal values follow the order of declaration below.
 */
package app.core;

public enum ParameterKind {
    INSTANCE,
    CONTEXT,
    EXTENSION_RECEIVER,
    VALUE
}
