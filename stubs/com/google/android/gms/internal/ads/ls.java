// Stand-in for Google Mobile Ads' adapter-status listener (R8 name ls).
package com.google.android.gms.internal.ads;

public class ls {
}
