/*
 * Registers six message handlers that forward Flutter navigation calls to a
 * Navigator.NavigatorHostApi and send the outcome back. setUp builds one BasicMessageChannel per
 * call on the given messenger, all using the Navigator codec, and routes each incoming message to
 * the static handler of the same name. Each handler casts the message to an argument list where
 * needed, then calls the api. It replies with [null] after a void call, [value] for canPop, or
 * whatever Navigator.wrapError returns if the call throws.
 */
package app.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravovio.app.plugin.Navigator;

import java.util.ArrayList;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Connects the NativeNavigatorApi message channels to a {@link Navigator.NavigatorHostApi}.
 */
public final class NativeNavigatorApi {
  /** The codec used by NativeNavigatorApi. */
  @NonNull
  public static MessageCodec<Object> getCodec() {
      // Every channel in setUp is built with this codec, so messages are decoded by it before any
      // handler casts them.
      return Navigator.NavigatorCodec.INSTANCE;
    }
  /**
   * Sets up an instance of `NativeNavigatorApi` to handle messages through the `binaryMessenger`.
   */
  public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable Navigator.NavigatorHostApi api) {
    {
      // With a null api, setMessageHandler is called with null on each of the six channels instead of a handler.
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeNavigatorApi.onPushPlayerPage",
              getCodec());
      // The lambda captures api, so later messages on this channel go to the instance passed here.
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          onPushPlayerPage(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeNavigatorApi.onPush",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          onPush(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeNavigatorApi.onPop",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          onPop(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeNavigatorApi.pop",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          pop(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeNavigatorApi.canPop",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          canPop(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.NativeNavigatorApi.popIOSToMainEngine",
              getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          popIOSToMainEngine(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }

    public static void onPushPlayerPage(Navigator.NavigatorHostApi api, Object message, BasicMessageChannel.Reply reply) {
        ArrayList<Object> wrapped = new ArrayList<>();
        // The casts run before the try, so a message that is not a list, or whose first element is
        // not a PageArg, throws here and reply.reply is not called.
        ArrayList<Object> args = (ArrayList<Object>) message;
        Navigator.PageArg pageArgArg = ((Navigator.PageArg) args.get(0));
        try {
            api.onPushPlayerPage(pageArgArg);
            // A one-element list holding null tells the caller that the void call succeeded.
            wrapped.add(0, null);
        } catch (Throwable exception) {
            // The whole list is replaced, so the reply carries the wrapError form instead of
            // [null].
            wrapped = Navigator.wrapError(exception);
        }
        // Reached on both paths, so each message whose casts succeed gets exactly one reply.
        reply.reply(wrapped);
    }

    public static void onPush(Navigator.NavigatorHostApi api, Object message, BasicMessageChannel.Reply reply) {
        ArrayList<Object> wrapped = new ArrayList<>();
        // Expects a list of path, param map and result identifier. Only the casts are applied, so
        // a null param or identifier is passed on to the api as null, and a list shorter than
        // three throws before the try.
        ArrayList<Object> args = (ArrayList<Object>) message;
        String pathArg = ((String) args.get(0));
        Map<String, Object> paramArg = ((Map<String, Object>) args.get(1));
        String resultIdentifierArg = ((String) args.get(2));
        try {
            api.onPush(pathArg, paramArg, resultIdentifierArg);
            wrapped.add(0, null);
        } catch (Throwable exception) {
            wrapped = Navigator.wrapError(exception);
        }
        reply.reply(wrapped);
    }

    public static void onPop(Navigator.NavigatorHostApi api, Object message, BasicMessageChannel.Reply reply) {
        ArrayList<Object> wrapped = new ArrayList<>();
        // Same three-argument layout as onPush, handed to onPop.
        ArrayList<Object> args = (ArrayList<Object>) message;
        String pathArg = ((String) args.get(0));
        Map<String, Object> paramArg = ((Map<String, Object>) args.get(1));
        String resultIdentifierArg = ((String) args.get(2));
        try {
            api.onPop(pathArg, paramArg, resultIdentifierArg);
            wrapped.add(0, null);
        } catch (Throwable exception) {
            wrapped = Navigator.wrapError(exception);
        }
        reply.reply(wrapped);
    }

    public static void pop(Navigator.NavigatorHostApi api, Object message, BasicMessageChannel.Reply reply) {
        ArrayList<Object> wrapped = new ArrayList<>();
        ArrayList<Object> args = (ArrayList<Object>) message;
        // An empty list throws IndexOutOfBoundsException here, outside the try, so this handler
        // sends no reply.
        String pathArg = ((String) args.get(0));
        try {
            api.pop(pathArg);
            wrapped.add(0, null);
        } catch (Throwable exception) {
            wrapped = Navigator.wrapError(exception);
        }
        reply.reply(wrapped);
    }

    /**
     * The message is never read, so any payload, including null, is accepted.
     */
    public static void canPop(Navigator.NavigatorHostApi api, Object message, BasicMessageChannel.Reply reply) {
        ArrayList<Object> wrapped = new ArrayList<>();
        try {
            // The returned value becomes the single element; for example, true gives [true].
            wrapped.add(0, api.canPop());
        } catch (Throwable exception) {
            wrapped = Navigator.wrapError(exception);
        }
        reply.reply(wrapped);
    }

    /**
     * Like canPop, this ignores the message, and it replies [null] on success.
     */
    public static void popIOSToMainEngine(Navigator.NavigatorHostApi api, Object message, BasicMessageChannel.Reply reply) {
        ArrayList<Object> wrapped = new ArrayList<>();
        try {
            api.popIOSToMainEngine();
            wrapped.add(0, null);
        } catch (Throwable exception) {
            wrapped = Navigator.wrapError(exception);
        }
        reply.reply(wrapped);
    }
}
