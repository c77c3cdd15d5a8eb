// Stand-in name for androidx.credentials' CustomCredential (R8 name t0.h_2): k() = getType, g() = getData.
package t0;

import android.os.Bundle;

public class h_2 {
    private final String type;
    private final Bundle data;

    public h_2(String type, Bundle data) {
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
