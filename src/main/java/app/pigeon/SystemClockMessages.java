package app.pigeon;

import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon codec, handler interface and error map for the SystemClock channel. */
public class SystemClockMessages {
  public static Map<String, Object> wrapError(Throwable exception) {
    return ErrorUtils.errorToMap(exception);
  }

  /** The channel carries only standard values. */
  public static class SystemClockCodec extends StandardMessageCodec {
    public static final SystemClockCodec INSTANCE = new SystemClockCodec();
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface SystemClockHostApi {
    Long elapsedRealtime();
  }
}
