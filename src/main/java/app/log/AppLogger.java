/*
 * A static facade over android.util.Log that passes each tag and message straight through; the two
 * three-argument forms also hand the throwable to Log.e so its stack trace is logged.
 */
package app.log;

import android.util.Log;

/** The app's logger: every level goes to android.util.Log under the caller's tag. */
public final class AppLogger {
  /**
   * The private constructor means the class is only used through its static methods.
   */
  private AppLogger() {}

  public static void verbose(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void warn(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void error(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void error(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }

  /**
   * This does the same as the two-argument error; both go to Log.e.
   */
  public static void logError(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void exception(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }
}
