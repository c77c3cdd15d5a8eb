// Stand-in name for androidx.credentials' CustomCredential (R8 name t0.i): k() = getType, g() = getData.
package t0;

import android.os.Bundle;

public class i {
    private final String type;
    private final Bundle data;

    public i(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    public final String k() {
        return type;
    }

    public final Bundle g() {
        return data;
    }
}
