/*
 * Binds one Flutter channel, showCastController, to CastControllerCallback.onShow. The reply is a
 * map with a null "result" on success, or an "error" map from FlutterCastScreenApi.toErrorMap if
 * onShow throws an Error or RuntimeException. A null callback clears the handler.
 */
package app.pigeon;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class NativeCastScreenApiSetup {

  public static MessageCodec<Object> getMessageCodec() {
    return FlutterCastScreenApi.CastControllerCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `CastControllerCallback` to handle messages through the
   * `binaryMessenger`.
   */
  public static void setUp(BinaryMessenger binaryMessenger, FlutterCastScreenApi.CastControllerCallback api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger,
              "dev.flutter.pigeon.NativeCastScreenApi.showCastController", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // onShow takes no arguments, so the message body is not read.
                api.onShow();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", FlutterCastScreenApi.toErrorMap(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        // Clearing the handler means Flutter gets no answer on this channel.
        channel.setMessageHandler(null);
      }
    }
  }
}
