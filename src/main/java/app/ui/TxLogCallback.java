/*
 * Logs a JavaScript result under the modal's tag, skipping null, blank text and the literal "null"
 * that evaluateJavascript returns for a null or undefined value.
 */
package app.ui;

import android.util.Log;
import android.webkit.ValueCallback;

import runtime.Intrinsics;
import text.StringUtils;

public final class TxLogCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        if (str == null || StringUtils.isBlank(str) || Intrinsics.areEqual(str, "null")) {
            return;
        }
        Log.d("home.support.modal", "onDestroy: txLogs=".concat(str));
    }
}
