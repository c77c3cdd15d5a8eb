/*
 * Thread factory in which the domain number picks a fixed thread name, so threads from each
 * executor can be told apart in dumps and logs.
 */
package app.session;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int domain;

    public NamedThreadFactory(int domain) {
        this.domain = domain;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread;
        // Domains 0 to 4 have their own names; any other value, including a negative one, falls to
        // connection-api-deadline.
        switch (this.domain) {
            case 0:
                thread = new Thread(runnable, "native-invite-deadline");
                break;
            case 1:
                thread = new Thread(runnable, "lan-proxy-network");
                break;
            case 2:
                thread = new Thread(runnable, "tv-core-start");
                break;
            case 3:
                thread = new Thread(runnable, "native-invite");
                break;
            case 4:
                thread = new Thread(runnable, "connection-api-http");
                break;
            default:
                thread = new Thread(runnable, "connection-api-deadline");
                break;
        }
        // Daemon threads do not keep the JVM alive, so pending tasks never block the process from
        // exiting.
        thread.setDaemon(true);
        return thread;
    }
}
