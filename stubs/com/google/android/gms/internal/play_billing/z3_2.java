// Stand-in for the Guava AbstractFuture copy inside Play Billing (R8 name play_billing.z3_2); used only as a type.
package com.google.android.gms.internal.play_billing;

public abstract class z3_2 {
}
