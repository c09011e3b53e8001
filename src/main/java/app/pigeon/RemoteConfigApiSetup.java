/*
 * Binds six RemoteConfigApi channels to a RemoteConfigHostApi object: getFunction, getValue,
 * fetchUpdate, resetConfig, getAllConfig and updateConfig. Each handler checks that its string or
 * map arguments are non-null, calls the matching api method, and replies with a map holding either
 * "result" or an "error" map from RemoteConfigApi.toErrorMap. Only Error and RuntimeException are
 * caught. A null api clears all six handlers.
 */
package app.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class RemoteConfigApiSetup {

  public static MessageCodec<Object> getMessageCodec() {
    // The shared RemoteConfigCodec singleton serves all six channels.
    return RemoteConfigApi.RemoteConfigCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `RemoteConfigHostApi` to handle messages through the
   * `binaryMessenger`.
   */
  public static void setUp(BinaryMessenger binaryMessenger, RemoteConfigApi.RemoteConfigHostApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.RemoteConfigApi.getFunction", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // Arguments are positional: section key at index 0, function key at index 1.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String sectionKeyArg = (String) args.get(0);
                if (sectionKeyArg == null) {
                  throw new NullPointerException("sectionKeyArg unexpectedly null.");
                }
                String functionKeyArg = (String) args.get(1);
                if (functionKeyArg == null) {
                  throw new NullPointerException("functionKeyArg unexpectedly null.");
                }
                // The map is passed through as the result, and a null from the api is a valid
                // answer rather than an error.
                Map<String, Object> output = api.getFunction(sectionKeyArg, functionKeyArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", RemoteConfigApi.toErrorMap(exception));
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
              binaryMessenger, "dev.flutter.pigeon.RemoteConfigApi.getValue", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // getValue takes the same first two keys as getFunction plus a third key at index
                // 2.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String sectionKeyArg = (String) args.get(0);
                if (sectionKeyArg == null) {
                  throw new NullPointerException("sectionKeyArg unexpectedly null.");
                }
                String functionKeyArg = (String) args.get(1);
                if (functionKeyArg == null) {
                  throw new NullPointerException("functionKeyArg unexpectedly null.");
                }
                String keyArg = (String) args.get(2);
                if (keyArg == null) {
                  throw new NullPointerException("keyArg unexpectedly null.");
                }
                // The value may be of any type the codec can encode; a type it cannot encode fails
                // when the reply is written, outside this try block.
                Object output = api.getValue(sectionKeyArg, functionKeyArg, keyArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", RemoteConfigApi.toErrorMap(exception));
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
              binaryMessenger, "dev.flutter.pigeon.RemoteConfigApi.fetchUpdate", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // The reply means only that fetchUpdate returned; it carries no fetched data.
                api.fetchUpdate();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", RemoteConfigApi.toErrorMap(exception));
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
              binaryMessenger, "dev.flutter.pigeon.RemoteConfigApi.resetConfig", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // resetConfig takes no arguments and, like fetchUpdate, answers with a null
                // result.
                api.resetConfig();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", RemoteConfigApi.toErrorMap(exception));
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
              "dev.flutter.pigeon.RemoteConfigApi.getAllConfig",
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // As with getFunction, a null map is sent as a null result.
                Map<String, Object> output = api.getAllConfig();
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", RemoteConfigApi.toErrorMap(exception));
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
              binaryMessenger, "dev.flutter.pigeon.RemoteConfigApi.updateConfig", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The cast does not check key or value types, so a map with non-String keys still
                // reaches applyConfig; only a missing map is rejected.
                Map<String, Object> allConfigArg = (Map<String, Object>) args.get(0);
                if (allConfigArg == null) {
                  throw new NullPointerException("allConfigArg unexpectedly null.");
                }
                api.applyConfig(allConfigArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", RemoteConfigApi.toErrorMap(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
