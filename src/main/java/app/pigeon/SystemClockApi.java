package app.pigeon;

import java.util.HashMap;
import java.util.Map;

import xq.b_2;
import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon channel setup for SystemClock messages sent from Flutter. */
public final class SystemClockApi {
  /** The codec used by SystemClockApi. */
  public static xq.i_2<Object> getCodec() {
    return SystemClockMessages.SystemClockCodec.INSTANCE;
  }

  /** Sets up `api` to handle messages through the `binaryMessenger`; a null `api` removes the handler. */
  public static void setUp(BinaryMessenger binaryMessenger, SystemClockMessages.SystemClockHostApi api) {
    {
      b_2<Object> channel =
          new b_2<>(
              binaryMessenger,
              "dev.flutter.pigeon.SystemClock.elapsedRealtime",
              getCodec());
      if (api != null) {
        channel.e(
            (message, reply) -> {
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                // No arguments are read. A null from the api is sent back as a null result.
                Long output = api.elapsedRealtime();
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                // Runtime exceptions and errors from the api become an "error" entry instead of
                // escaping the handler.
                wrapped.put("error", SystemClockMessages.wrapError(exception));
              }
              reply.a(wrapped);
            });
      } else {
        channel.e(null);
      }
    }
  }
}
