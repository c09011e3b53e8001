/*
 * Registers or clears two argument-free Dart handlers, downloadingCount and downloadedCount. Each
 * replies with the Long the host implementation returns, wrapped in a result map, or with an error
 * map if the call throws.
 */
package app.pigeon;

import com.dravovio.app.plugin.NativeDownloadMessages;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon channel setup for NativeDownloadCountApi messages sent from Flutter. */
public final class NativeDownloadCountApi {
  /** The codec used by NativeDownloadCountApi. */
  public static MessageCodec<Object> getCodec() {
    return NativeDownloadMessages.NativeDownloadCodec.INSTANCE;
  }

  /**
   * Sets up `api` to handle messages through the `binaryMessenger`; a null `api` removes the
   * handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, NativeDownloadMessages.NativeDownloadCountHostApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeDownloadCountApi.downloadingCount",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // The incoming message carries no arguments and is not read.
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                Long output = api.downloadingCount();
                // A null return is sent as a null result, not as an error.
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                // Error conversion comes from NativeDownloadMessages, so the error map's shape is
                // set there.
                wrapped.put("error", NativeDownloadMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      // Same handler shape as above but calling downloadedCount; a null api clears both channels.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeDownloadCountApi.downloadedCount",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                Long output = api.downloadedCount();
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", NativeDownloadMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
