// Stand-in name for Kotlin's FilesKt (R8 name sd.i); hands on to kotlin.io.FilesKt.
package sd;

import java.io.File;
import java.nio.charset.Charset;
import kotlin.io.FilesKt;

public final class i {
    private i() {}

    /** File.extension. */
    public static String I(File file) {
        return FilesKt.getExtension(file);
    }

    /** File.readText(charset). */
    public static String J(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    /** File.writeText(text, charset). */
    public static void K(File file, String text, Charset charset) {
        FilesKt.writeText(file, text, charset);
    }
}
