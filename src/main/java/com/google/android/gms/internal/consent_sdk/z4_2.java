/*
 * Holds an int, an o6_2 and a t5_2 field, with a static default instance registered through the
 * inherited l; the descriptor info built in f refers to the y4_2 class.
 */
package com.google.android.gms.internal.consent_sdk;

public final class z4_2 extends q5_2
{

    private static final z4_2 zzb;

    static
    {
        l(z4_2.class, zzb = new z4_2());
    }

    private int zzd;
    private o6_2 zzf;
    /**
     * Starts from the shared i6_2.s value rather than null.
     */
    private t5_2 zze = i6_2.s;

    @Override
    public final Object f(int messagetype)
    {
        switch (messagetype - 1)
        {
        default:
            throw null;
        case 0:
            return Byte.valueOf((byte)1);
        case 2:
            Object info[] = {
                "", "", y4_2.class, ""
            };
            return new j6_2(zzb, "", info);
        case 3:
            return new z4_2();
        case 4:
            return new v3(zzb);
        case 5:
            return zzb;
        }
    }

}
