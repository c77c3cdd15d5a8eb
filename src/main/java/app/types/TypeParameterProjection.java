/*
 * Immutable holder tying a type parameter to its in and out projection types; the constructor
 * hands each of the three arguments, with its name, to j_2.f before storing it.
 */
package app.types;

import fg.y_2;

import je.r0_2;

import ud.j_2;

public final class TypeParameterProjection
{
    public final y_2 inProjection;
    public final y_2 outProjection;
    public final r0_2 typeParameter;
    
    public TypeParameterProjection(final r0_2 typeParameter, final y_2 inProjection, final y_2 outProjection) {
        j_2.f(typeParameter, "typeParameter");
        j_2.f(inProjection, "inProjection");
        j_2.f(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }
}
