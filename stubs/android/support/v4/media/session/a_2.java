// Stand-in name for an R8 merged class (R8 name android.support.v4.media.session.a_2): a callback base class
// (constructor with an id; line callback z, loaded w, failed v) that also holds library statics:
// CloseableKt.closeFinally (d), InputStream.readBytes (E) and RxJava's Exceptions.throwIfFatal (q). Hands each on.
package android.support.v4.media.session;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class a_2 {
    public a_2(int id) {
    }

    /** line callback; subclasses that take lines override it */
    public void z(String line) {
    }

    /** load finished; subclasses that wait for a load override it */
    public void w(Object result) {
    }

    /** load failed; subclasses that wait for a load override it */
    public void v(Throwable error) {
    }

    /** CloseableKt.closeFinally */
    public static void d(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    /** InputStream.readBytes() */
    public static byte[] E(InputStream in) throws IOException {
        return kotlin.io.ByteStreamsKt.readBytes(in);
    }

    /** Exceptions.throwIfFatal */
    public static void q(Throwable error) {
        io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(error);
    }
}
