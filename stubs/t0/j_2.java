// Stand-in name for androidx.credentials' GetCredentialRequest (R8 name t0.j_2): the list of credential options.
package t0;

import java.util.List;

public class j_2 {
    public final List<?> options;

    public j_2(List<?> options) {
        this.options = options;
    }
}
