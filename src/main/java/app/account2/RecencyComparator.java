/*
 * Orders JSONObject entries or Files so that the newest come first. Kind 0 handles JSON and any
 * other kind handles files.
 */
package app.account2;

import java.io.File;
import java.util.Comparator;

import org.json.JSONObject;

public final class RecencyComparator implements Comparator {
    public final int kind;

    public RecencyComparator(int i) {
        this.kind = i;
    }

    // Newest first: JSON entries by id, files by modification time
    @Override // java.util.Comparator
    public final int compare(Object t1, Object t2) {
        switch (this.kind) {
            case 0:
                // t2 and t1 are passed to qg.f_2.n in reversed order. An entry without an "id"
                // reads as 0.
                return qg.f_2.n(((JSONObject) t2).optLong("id"), ((JSONObject) t1).optLong("id"));
            default:
                // lastModified returns 0 for a file that does not exist or cannot be read, so such
                // files compare as the oldest time.
                return qg.f_2.n(((File) t2).lastModified(), ((File) t1).lastModified());
        }
    }
}
