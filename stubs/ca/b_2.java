// Stand-in for Play In-App Review's ReviewInfo (R8 name ca.b_2).
package ca;

public abstract class b_2 {
}
