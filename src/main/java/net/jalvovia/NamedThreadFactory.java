/*
 * Makes daemon threads whose name is chosen by the kind fixed at construction. Each pool that uses
 * this factory gets recognisable thread names, and because the threads are daemons they never keep
 * the JVM running.
 */
package net.jalvovia;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
   public final int kind;

   public NamedThreadFactory(int kind) {
      this.kind = kind;
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      Thread thread;
      switch(this.kind) {
      case 0:
         thread = new Thread(runnable, "native-invite-deadline");
         thread.setDaemon(true);
         break;
      case 1:
         thread = new Thread(runnable, "lan-proxy-network");
         thread.setDaemon(true);
         break;
      case 2:
         thread = new Thread(runnable, "tv-core-start");
         thread.setDaemon(true);
         break;
      case 3:
         thread = new Thread(runnable, "native-invite");
         thread.setDaemon(true);
         break;
      case 4:
         thread = new Thread(runnable, "connection-api-http");
         thread.setDaemon(true);
         break;
      // Any kind outside 0 to 4, including negative values, lands here and gets the deadline name.
      default:
         thread = new Thread(runnable, "connection-api-deadline");
         thread.setDaemon(true);
      }

      return thread;
   }
}
