/*
 * Groups a type parameter with two y_2 values, inProjection and outProjection, in final fields;
 * the constructor passes each argument to k_2.f before storing it.
 */
package types.substitution;

import ig.y_2;

import me.q0_2;

import xd.k_2;

public final class TypeParameterProjections {

    public final q0_2 typeParameter;
    public final y_2 inProjection;
    public final y_2 outProjection;

    public TypeParameterProjections(q0_2 typeParameter, y_2 inProjection, y_2 outProjection) {
        k_2.f(typeParameter, "typeParameter");
        k_2.f(inProjection, "inProjection");
        k_2.f(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }
}
