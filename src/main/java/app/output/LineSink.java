/*
 * Prints each line to its target with println: kind 0 casts the target to PrintStream and any
 * other kind to PrintWriter, so a target of the wrong type throws ClassCastException.
 */
package app.output;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class LineSink extends android.support.v4.media.session.a_2 {
    public final int kind;
    public final Object target;
    public LineSink(int kind, Object target) {
        super(19);
        this.kind = kind;
        this.target = target;
    }
    @Override public final void z(String line) {
        switch (kind) {
            case 0: ((PrintStream) target).println(line); return;
            default: ((PrintWriter) target).println(line);
        }
    }
}
