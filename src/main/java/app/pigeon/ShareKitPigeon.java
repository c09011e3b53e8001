/*
 * Registers three message handlers that forward share requests from Flutter to an
 * ErrorHelper.AsyncConfigApi and reply with a map. setUp builds one channel per call with the
 * ErrorHelper codec. Each handler reads its arguments inside a try and passes the api an
 * ErrorHelper.Reply whose success puts {"result": output} into the map and sends it. Any
 * RuntimeException or Error thrown while reading arguments or calling the api becomes an {"error":
 * ...} reply. Because the success reply is sent from the callback, it goes out whenever the api
 * calls success, not when the handler returns.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Connects the TeleBoxShareKitApi message channels to an {@link ErrorHelper.AsyncConfigApi}.
 */
public final class ShareKitPigeon {
  /** The codec used by ShareKitPigeon. */
  public static MessageCodec<Object> getCodec() {
      return ErrorHelper.ConfigCodec.INSTANCE;
    }
  /**
   * Sets up an instance of `ShareKitPigeon` to handle messages through the `binaryMessenger`.
   */
  public static void setUp(BinaryMessenger binaryMessenger, ErrorHelper.AsyncConfigApi api) {
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.TeleBoxShareKitApi.shareToFacebook",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          shareToFacebook(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.TeleBoxShareKitApi.shareToMessenger",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          shareToMessenger(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.TeleBoxShareKitApi.checkMessengerAppInstalledForShare",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          // The handler's name differs from the channel's, but it still calls the api method named
          // after the channel.
          checkMessengerInstalled(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }

    public static void shareToFacebook(ErrorHelper.AsyncConfigApi api, Object message, BasicMessageChannel.Reply reply) {
        // Declared final so the anonymous callback can capture it. The same map serves both the
        // success reply and the error reply.
        final Map result = new HashMap();
        try {
            // The casts sit inside the try, so a message that is not a list, or is too short,
            // produces an error reply instead of escaping the handler.
            ArrayList<Object> args = (ArrayList<Object>) message;
            String titleArg = (String) args.get(0);
            // A null title is rejected with NullPointerException, which the catch below turns into
            // an error reply. Arguments [null, link] yield {"error": ...}, and the api is never
            // called.
            if (titleArg == null) {
                throw new NullPointerException("titleArg unexpectedly null.");
            }
            String linkStringArg = (String) args.get(1);
            if (linkStringArg == null) {
                throw new NullPointerException("linkStringArg unexpectedly null.");
            }
            api.shareToFacebook(titleArg, linkStringArg, new ErrorHelper.Reply<Boolean>() {
                @Override
                public void success(Boolean output) {
                    result.put("result", output);
                    reply.reply(result);
                }
            });
        } catch (Error | RuntimeException exception) {
            // Only unchecked throwables reach this branch. The map from ErrorHelper.toErrorMap is
            // stored under the error key.
            result.put("error", ErrorHelper.toErrorMap(exception));
            reply.reply(result);
        }
    }

    public static void shareToMessenger(ErrorHelper.AsyncConfigApi api, Object message, BasicMessageChannel.Reply reply) {
        final Map result = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String titleArg = (String) args.get(0);
            if (titleArg == null) {
                throw new NullPointerException("titleArg unexpectedly null.");
            }
            String linkStringArg = (String) args.get(1);
            if (linkStringArg == null) {
                throw new NullPointerException("linkStringArg unexpectedly null.");
            }
            // Applies the same argument checks as the previous handler, then calls the second
            // share method.
            api.shareToMessenger(titleArg, linkStringArg, new ErrorHelper.Reply<Boolean>() {
                @Override
                public void success(Boolean output) {
                    result.put("result", output);
                    reply.reply(result);
                }
            });
        } catch (Error | RuntimeException exception) {
            result.put("error", ErrorHelper.toErrorMap(exception));
            reply.reply(result);
        }
    }

    public static void checkMessengerInstalled(ErrorHelper.AsyncConfigApi api, Object message, BasicMessageChannel.Reply reply) {
        final Map result = new HashMap();
        try {
            // No arguments are read. The message is ignored, and only the callback's Boolean is
            // sent back.
            api.checkMessengerAppInstalledForShare(new ErrorHelper.Reply<Boolean>() {
                @Override
                public void success(Boolean output) {
                    result.put("result", output);
                    reply.reply(result);
                }
            });
        } catch (Error | RuntimeException exception) {
            result.put("error", ErrorHelper.toErrorMap(exception));
            reply.reply(result);
        }
    }
}
