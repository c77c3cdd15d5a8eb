/*
 * Creates daemon threads named by the kind given at construction, so each background task's
 * executor gets a recognisable thread name.
 */
package app.referral;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // Kinds 0 to 4 each pick a fixed name; any other value, negative included, falls through
        // to the default name.
        switch (kind) {
            case 0:
                Thread thread = new Thread(runnable, "native-invite-deadline");
                // Daemon threads never keep the JVM alive, so work still running on them can be
                // dropped at exit.
                thread.setDaemon(true);
                return thread;
            case 1:
                Thread thread2 = new Thread(runnable, "lan-proxy-network");
                thread2.setDaemon(true);
                return thread2;
            case 2:
                Thread thread3 = new Thread(runnable, "tv-core-start");
                thread3.setDaemon(true);
                return thread3;
            case 3:
                Thread thread4 = new Thread(runnable, "native-invite");
                thread4.setDaemon(true);
                return thread4;
            case 4:
                Thread thread5 = new Thread(runnable, "connection-api-http");
                thread5.setDaemon(true);
                return thread5;
            default:
                Thread thread6 = new Thread(runnable, "connection-api-deadline");
                thread6.setDaemon(true);
                return thread6;
        }
    }
}
