/*
 * Holds two int fields, a y3_2 and an x3, with one static default instance registered through the
 * inherited l at class load; f maps a selector to the object asked for.
 */
package com.google.android.gms.internal.consent_sdk;

public final class z3_2 extends q5_2
{

    private static final z3_2 zzb;

    static
    {
        l(z3_2.class, zzb = new z3_2());
    }

    private int zzd;
    private int zze;
    private y3_2 zzf;
    private x3 zzg;

    @Override
    public final Object f(int messagetype)
    {
        // Selector 2 and values outside 1 to 6 fall to default and throw NullPointerException.
        switch (messagetype - 1)
        {
        default:
            throw null;
        case 0:
            return Byte.valueOf((byte)1);
        case 2:
            Object info[] = {
                "", "", u0_2.B, "", ""
            };
            return new j6_2(zzb, "", info);
        case 3:
            return new z3_2();
        case 4:
            return new v3(zzb);
        case 5:
            return zzb;
        }
    }

}
