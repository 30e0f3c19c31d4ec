/*
 * Creates threads that all share the one given name and daemon flag, so every thread made by a
 * pool using this factory looks the same.
 */
package app.http;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {

  final String   threadName;

  final boolean  daemon;

  NamedThreadFactory(String threadName, boolean daemon) {
    this.threadName = threadName;
    this.daemon = daemon;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    Thread t = new Thread(runnable, threadName);
    t.setDaemon(daemon);
    return t;
  }
}
