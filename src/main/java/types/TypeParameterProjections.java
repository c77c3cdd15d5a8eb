/*
 * Immutable record that ties a type parameter to its in- and out-projection types. Each argument
 * is passed with its name to j_2.f before any field is set.
 */
package types;

import app.util.y_2;

import ke.r0_2;

import vd.j_2;

public final class TypeParameterProjections {
    public final y_2 inProjection;
    public final y_2 outProjection;
    public final r0_2 typeParameter;

    public TypeParameterProjections(r0_2 typeParameter, y_2 inProjection, y_2 outProjection) {
        j_2.f(typeParameter, "typeParameter");
        j_2.f(inProjection, "inProjection");
        j_2.f(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }
}
