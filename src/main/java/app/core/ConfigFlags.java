/*
 * Boolean modifier queries over a callable element, redeclaring isMarked from both parents.
 */
package app.core;

public interface ConfigFlags extends CallableElement, base.FunctionMarker {
    @Override
    boolean isMarked();

    boolean isOptional();

    boolean isInline();

    boolean isNullableResult();

    boolean isAbstract();
}
