package app.pigeon;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon channel setup for SystemClock messages sent from Flutter. */
public final class SystemClockApi {
  /** The codec used by SystemClockApi. */
  public static MessageCodec<Object> getCodec() {
    return SystemClockMessages.SystemClockCodec.INSTANCE;
  }

  /** Sets up `api` to handle messages through the `binaryMessenger`; a null `api` removes the handler. */
  public static void setUp(BinaryMessenger binaryMessenger, SystemClockMessages.SystemClockHostApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.SystemClock.elapsedRealtime",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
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
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
