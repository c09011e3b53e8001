/*
 * Binds seven FeatureLoginAuthApi channels to an AuthHostApi object. Every reply is a map that
 * holds either a "result" entry or an "error" entry built by AuthApiMessages.wrapError.
 * getAllUserInfo and authBy are asynchronous: the handler passes an AuthReply, and the answer goes
 * out only when the api calls success. The other five reply as soon as the api method returns. A
 * null api clears all seven handlers.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class FeatureLoginAuthApiSetup {

  public static MessageCodec<Object> getMessageCodec() {
    // All seven channels share the AuthCodec singleton, so any custom types in these messages,
    // such as AuthTypeHolder, are decoded by it.
    return AuthApiMessages.AuthCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `AuthHostApi` to handle messages through the `binaryMessenger`.
   */
  public static void setUp(BinaryMessenger binaryMessenger, AuthApiMessages.AuthHostApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FeatureLoginAuthApi.getAllUserInfo",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // The map is captured by the callback below, so success can fill it and reply after
              // this handler has already returned.
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // No reply is sent here; if the api never calls success and does not throw, the
                // Dart caller waits with no answer.
                api.getAllUserInfo(new AuthApiMessages.AuthReply<AuthApiMessages.UserInfo>() {

                @Override
                public void success(AuthApiMessages.UserInfo result) {
                  wrapped.put("result", result);
                  // Each call to success sends the map as it stands, holding the result under
                  // "result".
                  reply.reply(wrapped);
                }
              });
            }
            catch (Error | RuntimeException exception) {
              // Only Error and RuntimeException thrown while getAllUserInfo is still running are
              // turned into a reply here; anything raised later inside the callback is not caught
              // by this block.
              wrapped.put("error", AuthApiMessages.wrapError(exception));
              reply.reply(wrapped);
            }
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FeatureLoginAuthApi.authBy",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // The only argument is the AuthTypeHolder at index 0, decoded by AuthCodec.
                ArrayList<Object> args = (ArrayList<Object>) message;
                AuthApiMessages.AuthTypeHolder paramArg = (AuthApiMessages.AuthTypeHolder) args.get(0);
                // A null holder is rejected before authBy runs.
                if (paramArg == null) {
                  // This exception is caught by the catch below and becomes an "error" reply, so a
                  // null holder never reaches the api.
                  throw new NullPointerException("paramArg unexpectedly null.");
                }
                // As with getAllUserInfo, the reply is sent only from success or from the catch.
                api.authBy(paramArg, new AuthApiMessages.AuthReply<AuthApiMessages.AuthResult>() {

                @Override
                public void success(AuthApiMessages.AuthResult result) {
                  wrapped.put("result", result);
                  reply.reply(wrapped);
                }
              });
            }
            catch (Error | RuntimeException exception) {
              // A failure raised synchronously, including a bad cast of the message, is reported
              // here instead of through success.
              wrapped.put("error", AuthApiMessages.wrapError(exception));
              reply.reply(wrapped);
            }
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FeatureLoginAuthApi.logoutAuthBy",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                AuthApiMessages.AuthTypeHolder paramArg = (AuthApiMessages.AuthTypeHolder) args.get(0);
                if (paramArg == null) {
                  throw new NullPointerException("paramArg unexpectedly null.");
                }
                // logoutAuthBy is synchronous, so the reply is sent right after it returns.
                api.logoutAuthBy(paramArg);
                // Void calls still put a "result" key with a null value, which lets the caller
                // tell success from an "error" entry.
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", AuthApiMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FeatureLoginAuthApi.loginSuccess",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                api.loginSuccess();
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", AuthApiMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FeatureLoginAuthApi.logoutSuccess",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                api.logoutSuccess();
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", AuthApiMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FeatureLoginAuthApi.isExistGoogleService",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // The Boolean is passed through as is, so a null from the api is sent as a null
                // result and is not treated as an error.
                Boolean output = api.isExistGoogleService();
                wrapped.put("result", output);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", AuthApiMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FeatureLoginAuthApi.onContentChangeNotifyNative",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // This call takes no arguments; the message body is ignored.
                api.onContentChangeNotifyNative();
                wrapped.put("result", null);
              }
              catch (Error | RuntimeException exception) {
                wrapped.put("error", AuthApiMessages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
