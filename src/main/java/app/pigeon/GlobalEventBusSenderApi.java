/*
 * Registers or clears the Dart-to-Android handler for the fire message. It decodes the event with
 * the sender codec and replies with a map holding either a null result or an error map.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon channel setup for GlobalEventBusSender messages sent from Flutter. */
public final class GlobalEventBusSenderApi {
  /** The codec used by GlobalEventBusSenderApi. */
  public static MessageCodec<Object> getCodec() {
    return GlobalEventBus.SenderCodec.INSTANCE;
  }

  /**
   * Sets up `api` to handle messages through the `binaryMessenger`; a null `api` removes the
   * handler.
   */
  public static void setUp(BinaryMessenger binaryMessenger, GlobalEventBus.GlobalEventBusSender api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.GlobalEventBusSender.fire",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // The reply is a map in every case: key result on success, key error when argument
              // handling or fire throws.
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                GlobalEventBus.GlobalEvent eventArg = (GlobalEventBus.GlobalEvent) args.get(0);
                if (eventArg == null) {
                  // A null first argument is reported back as an error rather than passed to fire.
                  throw new NullPointerException("eventArg unexpectedly null.");
                }
                api.fire(eventArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", GlobalEventBus.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
