// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: told once the SDK's initialization has finished.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
