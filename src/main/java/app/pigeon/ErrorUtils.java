/*
 * Turns a Throwable into the message/code/details map that replies to Dart carry, and declares a
 * shared codec instance plus a logging interface with one method per level and a generic log call.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Error conversion, codec and log interface for Pigeon messages. */
public class ErrorUtils {
  /** Converts a throwable into an error map that can be sent to Dart. */
  public static Map wrapError(Throwable exception) {
    return errorToMap(exception);
  }

  /**
   * For an IllegalStateException with message "x", message is "java.lang.IllegalStateException: x"
   * and code is "IllegalStateException"; a missing cause is concatenated as the text "null".
   */
  public static Map<String, Object> errorToMap(Throwable exception){
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put(
      "details",
      "Cause: "
        + exception.getCause()
        + ", Stacktrace: "
        + Log.getStackTraceString(exception));
    return errorMap;

  }
  public static class PigeonCodec extends StandardMessageCodec {
    public static final PigeonCodec INSTANCE = new PigeonCodec();
  }
  public interface LogApi {
    void debug(@NonNull String tag, @NonNull String msg);
    void info(@NonNull String tag, @NonNull String msg);
    void warning(@NonNull String tag, @NonNull String msg);
    void error(@NonNull String tag, @NonNull String msg);
    void log(@NonNull String level, @NonNull String tag, @Nullable String msg);
  }
}
