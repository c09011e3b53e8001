/*
 * Gives callers one app-wide executor for background work.
 */
package util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared pool for background work. */
public final class ThreadPools {
  /**
   * Starts new threads while all threads are busy and reuses idle ones.
   */
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  private ThreadPools() {}

  public static Executor executor() {
    return EXECUTOR;
  }
}
