/*
 * Registers or clears two Dart handlers, reportNormal and reportHigh. Each passes an event name
 * and an optional value map to a StatisticsHostApi and replies with a null result or an error map.
 * The two differ only in channel name and in the implementation method they call.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon channel setup for StatisticsApi messages sent from Flutter. */
public final class StatisticsApi {
  /** The codec used by StatisticsApi. */
  public static MessageCodec<Object> getCodec() {
    return StatisticsMessages.StatisticsCodec.INSTANCE;
  }

  /** Sets up `api` to handle messages through the `binaryMessenger`; a null `api` removes the handlers. */
  public static void setUp(BinaryMessenger binaryMessenger, StatisticsMessages.StatisticsHostApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.StatisticsApi.reportNormal", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                // Expects a list of at least two entries: the event name at 0 and the value map at
                // 1.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String eventArg = (String) args.get(0);
                if (eventArg == null) {
                  throw new NullPointerException("eventArg unexpectedly null.");
                }
                // Unlike the event name, the value map may be null and is passed on unchecked.
                Map<String, Object> valueMapArg = (Map<String, Object>) args.get(1);
                api.reportNormal(eventArg, valueMapArg);
                // A null result still tells Dart the call completed.
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                // Argument-shape problems such as a wrong cast or a short list land here too and
                // are reported as errors.
                wrapped.put("error", StatisticsMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.StatisticsApi.reportHigh", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String eventArg = (String) args.get(0);
                if (eventArg == null) {
                  throw new NullPointerException("eventArg unexpectedly null.");
                }
                Map<String, Object> valueMapArg = (Map<String, Object>) args.get(1);
                // Same argument rules as reportNormal: a null event name fails, a null map is
                // allowed.
                api.reportHigh(eventArg, valueMapArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", StatisticsMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
