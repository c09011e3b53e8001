/*
 * Registers or clears three Dart handlers backed by a ShortcutHostApi. One creates or updates a
 * shortcut and replies once the implementation's callback fires; the other two are synchronous
 * queries that reply with a Boolean. Each reply is a map with a result entry or an error entry
 * built by ShortcutMessages.wrapError. Only the create-or-update channel is bound to the
 * background task queue made at the start.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon channel setup for ShortcutApi messages sent from Flutter. */
public final class ShortcutApi {
  /** The codec used by ShortcutApi. */
  public static MessageCodec<Object> getCodec() {
    return ShortcutMessages.ShortcutCodec.INSTANCE;
  }

  /** Sets up `api` to handle messages through the `binaryMessenger`; a null `api` removes the handlers. */
  public static void setUp(BinaryMessenger binaryMessenger, ShortcutMessages.ShortcutHostApi api) {
    // Made on every setUp call, including when api is null and handlers are being removed.
    BinaryMessenger.TaskQueue taskQueue =
        binaryMessenger.makeBackgroundTaskQueue();
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.ShortcutApi.createOrUpdateShortcut",
              getCodec(),
              taskQueue);
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // Captured by the callback, so the asynchronous success path and the catch path fill
              // the same map.
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                ShortcutMessages.ShortcutInfo shortcutInfoArg = (ShortcutMessages.ShortcutInfo) args.get(0);
                if (shortcutInfoArg == null) {
                  throw new NullPointerException("shortcutInfoArg unexpectedly null.");
                }
                // Only success is overridden here, so the reply goes out once the implementation
                // reports a Boolean; if it never does, Dart gets no reply.
                ShortcutMessages.ShortcutReply<Boolean> resultCallback =
                    new ShortcutMessages.ShortcutReply<Boolean>() {
                      @Override
                      public void success(Boolean result) {
                        wrapped.put("result", result);
                        reply.reply(wrapped);
                      }
                    };

                api.createOrUpdateShortcut(shortcutInfoArg, resultCallback);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", ShortcutMessages.wrapError(exception));
                // Exceptions thrown before or during createOrUpdateShortcut reply at once with an
                // error map.
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.ShortcutApi.hasShortcut", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Arguments are read by position: 0 id, 1 name, 2 action. A list shorter than
                // three throws IndexOutOfBoundsException, which becomes an error reply.
                String idArg = (String) args.get(0);
                if (idArg == null) {
                  throw new NullPointerException("idArg unexpectedly null.");
                }
                String nameArg = (String) args.get(1);
                if (nameArg == null) {
                  throw new NullPointerException("nameArg unexpectedly null.");
                }
                String actionArg = (String) args.get(2);
                if (actionArg == null) {
                  throw new NullPointerException("actionArg unexpectedly null.");
                }
                // A null Boolean from the implementation is sent as a null result.
                Boolean output = api.hasShortcut(idArg, nameArg, actionArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", ShortcutMessages.wrapError(exception));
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
              binaryMessenger,
              "dev.flutter.pigeon.ShortcutApi.isRequestPinShortcutSupported",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                // Takes no arguments; the message is ignored.
                Boolean output = api.isRequestPinShortcutSupported();
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", ShortcutMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        // A null api clears this channel together with the two above.
        channel.setMessageHandler(null);
      }
    }
  }
}
