/*
 * Orders items by a per-item number, where `kind` 0 reads the "id" of JSON objects and any other
 * kind reads file modification times.
 */
package app.account;

import java.io.File;
import java.util.Comparator;

import org.json.JSONObject;

public final class ReverseRecencyComparator implements Comparator {
    public final int kind;

    public ReverseRecencyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // The second argument's value is passed first, so the result reverses the order of
                // the arguments compared with passing (first, second).
                return com.bumptech.glide.c_2.h(((JSONObject) second).optLong("id"), ((JSONObject) first).optLong("id"));
            default:
                return com.bumptech.glide.c_2.h(((File) second).lastModified(), ((File) first).lastModified());
        }
    }
}
