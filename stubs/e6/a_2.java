// Stand-in for Google Mobile Ads' AdFormat enum (R8 name e6.a_2).
package e6;

public enum a_2 {
    INTERSTITIAL, REWARDED, APP_OPEN_AD
}
