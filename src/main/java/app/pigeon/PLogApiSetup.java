/*
 * Binds five log channels named v, d, i, w and e to a LogApi object. Each message carries a tag
 * and a log text, and both must be non-null. Verbose messages go through the generic api.log with
 * the level "v", while the other four call debug, info, warning and error. Every reply is a map
 * with a null "result" or an "error" entry from ErrorUtils.wrapError. A null api clears all five
 * handlers.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class PLogApiSetup {

  public static MessageCodec<Object> getMessageCodec() {
    // All five channels share the ErrorUtils.PigeonCodec singleton.
    return ErrorUtils.PigeonCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `LogApi` to handle messages through the `binaryMessenger`.
   */
  public static void setUp(BinaryMessenger binaryMessenger, ErrorUtils.LogApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PLogApi.v",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // The message is a positional list: tag at index 0, log text at index 1.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String tagArg = (String) args.get(0);
                if (tagArg == null) {
                  // The exception is caught below and sent back as an "error" entry, so api.log
                  // never sees a null tag.
                  throw new NullPointerException("tagArg unexpectedly null.");
                }
                String logContentArg = (String) args.get(1);
                if (logContentArg == null) {
                  throw new NullPointerException("logContentArg unexpectedly null.");
                }
                // Verbose is the only level passed as a string to the generic method; the others
                // have their own LogApi method.
                api.log("v", tagArg, logContentArg);
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", ErrorUtils.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PLogApi.d",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String tagArg = (String) args.get(0);
                if (tagArg == null) {
                  throw new NullPointerException("tagArg unexpectedly null.");
                }
                String logContentArg = (String) args.get(1);
                if (logContentArg == null) {
                  throw new NullPointerException("logContentArg unexpectedly null.");
                }
                // The reply goes out only after debug returns, so a slow logger delays the Dart
                // caller's future.
                api.debug(tagArg, logContentArg);
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", ErrorUtils.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PLogApi.i",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String tagArg = (String) args.get(0);
                if (tagArg == null) {
                  throw new NullPointerException("tagArg unexpectedly null.");
                }
                String logContentArg = (String) args.get(1);
                if (logContentArg == null) {
                  throw new NullPointerException("logContentArg unexpectedly null.");
                }
                // Same argument rules as v and d: both strings are required, and a cast or null
                // failure turns into an error reply.
                api.info(tagArg, logContentArg);
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", ErrorUtils.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PLogApi.w",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String tagArg = (String) args.get(0);
                if (tagArg == null) {
                  throw new NullPointerException("tagArg unexpectedly null.");
                }
                String logContentArg = (String) args.get(1);
                if (logContentArg == null) {
                  throw new NullPointerException("logContentArg unexpectedly null.");
                }
                // Only the tag and text reach warning; any extra list elements are ignored.
                api.warning(tagArg, logContentArg);
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", ErrorUtils.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PLogApi.e",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String tagArg = (String) args.get(0);
                if (tagArg == null) {
                  throw new NullPointerException("tagArg unexpectedly null.");
                }
                String logContentArg = (String) args.get(1);
                if (logContentArg == null) {
                  throw new NullPointerException("logContentArg unexpectedly null.");
                }
                // The e message must carry at least three elements; with only two, get(2) throws
                // IndexOutOfBoundsException, which the catch below turns into an error reply.
                String linkArg = (String) args.get(2);
                // Only the tag and text are passed to error.
                api.error(tagArg, logContentArg);
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", ErrorUtils.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
