/*
 * Holds three int fields and one static default instance, which is registered with the inherited l
 * when the class loads; f turns an integer selector into the object asked for.
 */
package com.google.android.gms.internal.consent_sdk;

public final class y4_2 extends q5_2
{

    private static final y4_2 zzb;

    static
    {
        l(y4_2.class, zzb = new y4_2());
    }

    private int zzd;
    private int zze;
    private int zzf;

    @Override
    public final Object f(int messagetype)
    {
        // Selectors 1, 3, 4, 5 and 6 are handled; 2 and any other value reach default and throw
        // NullPointerException.
        switch (messagetype - 1)
        {
        default:
            throw null;
        case 0:
            return Byte.valueOf((byte)1);
        case 2:
            Object info[] = {
                "", "", m4_2.B, "", m4_2.C
            };
            return new j6_2(zzb, "", info);
        case 3:
            return new y4_2();
        case 4:
            return new v3(zzb);
        case 5:
            return zzb;
        }
    }

}
