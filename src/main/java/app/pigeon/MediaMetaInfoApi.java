/*
 * Registers or clears the Dart handler for the meta message, which asks a MetaInfoApi
 * implementation for a path's meta info and answers asynchronously. Messages are handled on a
 * background task queue. The reply is sent when the implementation calls success or error on the
 * callback, or at once if the call throws.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon channel setup for MediaMetaInfoApi messages sent from Flutter. */
public final class MediaMetaInfoApi {
  /** The codec used by MediaMetaInfoApi. */
  public static MessageCodec<Object> getCodec() {
    return MetaInfoMessages.MetaInfoCodec.INSTANCE;
  }

  /** Sets up `api` to handle messages through the `binaryMessenger`; a null `api` removes the handler. */
  public static void setUp(BinaryMessenger binaryMessenger, MetaInfoMessages.MetaInfoApi api) {
    // The queue is created even when api is null, because the channel is built before the null
    // check.
    BinaryMessenger.TaskQueue taskQueue =
        binaryMessenger.makeBackgroundTaskQueue();
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.MediaMetaInfoApi.meta",
              getCodec(),
              taskQueue);
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // Shared by the callback and the catch block; each path puts one key and then sends
              // the reply.
              final Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String pathArg = (String) args.get(0);
                if (pathArg == null) {
                  throw new NullPointerException("pathArg unexpectedly null.");
                }
                // The reply waits until the implementation invokes success or error, so it has to
                // call one of them for Dart to get an answer.
                MetaInfoMessages.MetaInfoReply<MetaInfoMessages.MetaInfo> resultCallback =
                    new MetaInfoMessages.MetaInfoReply<MetaInfoMessages.MetaInfo>() {
                      @Override
                      public void success(MetaInfoMessages.MetaInfo result) {
                        // A MetaInfo result is encoded by MetaInfoCodec with its tag; a null
                        // result is sent as null.
                        wrapped.put("result", result);
                        reply.reply(wrapped);
                      }

                      @Override
                      public void error(Throwable error) {
                        wrapped.put("error", MetaInfoMessages.wrapError(error));
                        reply.reply(wrapped);
                      }
                    };

                api.getMetaInfo(pathArg, resultCallback);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", MetaInfoMessages.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
