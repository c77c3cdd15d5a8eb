/*
 * Immutable value pairing a file with a display name and an optional thumbnail bitmap, with
 * equality that compares all three.
 */
package app.account;

import android.graphics.Bitmap;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class PickedItem {
    public final File file;
    public final String name;
    public final Bitmap thumbnail;

    public PickedItem(File file, String str, Bitmap bitmap) {
        this.file = file;
        this.name = str;
        this.thumbnail = bitmap;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickedItem)) {
            return false;
        }
        PickedItem pickedItem = (PickedItem) obj;
        return Intrinsics.areEqual(this.file, pickedItem.file) && Intrinsics.areEqual(this.name, pickedItem.name) && Intrinsics.areEqual(this.thumbnail, pickedItem.thumbnail);
    }

    public final int hashCode() {
        // file must not be null, because its hashCode is called directly; a null thumbnail
        // contributes 0.
        int i = com.google.android.gms.internal.play_billing.g2_2.i(this.name, this.file.hashCode() * 31, 31);
        Bitmap bitmap = this.thumbnail;
        return i + (bitmap == null ? 0 : bitmap.hashCode());
    }

    public final String toString() {
        // Labels the output "Item" rather than the class name, so log lines show that prefix.
        return "Item(file=" + this.file + ", name=" + this.name + ", thumbnail=" + this.thumbnail + ')';
    }
}
