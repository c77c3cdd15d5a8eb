// Stand-in for Google Mobile Ads' InterstitialAd (R8 name r6.a_2).
package r6;

public abstract class a_2 {
}
