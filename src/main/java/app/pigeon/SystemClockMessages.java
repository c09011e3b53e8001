package app.pigeon;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import xq.n_2;

/** Pigeon codec, handler interface and error map for the SystemClock channel. */
public class SystemClockMessages {
  public static Map<String, Object> wrapError(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put(
        "details",
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }

  /** The channel carries only standard values. */
  public static class SystemClockCodec extends n_2 {
    public static final SystemClockCodec INSTANCE = new SystemClockCodec();
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface SystemClockHostApi {
    Long elapsedRealtime();
  }
}
