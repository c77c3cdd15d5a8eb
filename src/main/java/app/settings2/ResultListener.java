/*
 * Single-method callback that is handed an hu instance through onResult.
 */
package app.settings2;

import com.google.android.gms.internal.ads.hu;

public interface ResultListener {
    void onResult(hu adLoader);
}
