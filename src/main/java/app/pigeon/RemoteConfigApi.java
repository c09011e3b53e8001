/*
 * Declares the remote-config bridge types. These are an error-map builder, a codec singleton for
 * host calls from Flutter, and one for callbacks to Flutter. They also include
 * RemoteConfigHostApi, which RemoteConfigApiSetup binds to channels, and FetchFinishCallback,
 * which pushes a fetch-finished flag to Flutter on the RemoteConfigCallbackApi.onFetchFinish
 * channel.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public class RemoteConfigApi {

  // Builds the error map that is sent back to Flutter.
  public static Map toErrorMap(Throwable exception) {
    return createErrorMap(exception);
  }

  public static Map<String, Object> createErrorMap(Throwable exception) {
    // The keys are message (toString), code (simple class name) and details (cause plus stack
    // trace), matching the other error builders.
    Map error = new HashMap<>();
    error.put("message", exception.toString());
    error.put("code", exception.getClass().getSimpleName());
    error.put("details", "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return error;
  }

  public static class RemoteConfigCodec extends StandardMessageCodec {
    /**
     * Used by RemoteConfigApiSetup for every host channel.
     */
    public static final RemoteConfigCodec INSTANCE = new RemoteConfigCodec();

  }

  public static class RemoteConfigCallbackCodec extends StandardMessageCodec {
    /**
     * Used only by FetchFinishCallback; both codecs behave exactly like StandardMessageCodec.
     */
    public static final RemoteConfigCallbackCodec INSTANCE = new RemoteConfigCallbackCodec();

  }

  /**
   * Handles RemoteConfigApi messages from Flutter. */
  public interface RemoteConfigHostApi {

    /**
     * A null return is sent to Flutter as a null result, not as an error.
     */
    @Nullable
    Map<String, Object> getFunction(@NonNull String sectionKey, @NonNull String functionKey);

    @Nullable
    Object getValue(@NonNull String sectionKey, @NonNull String functionKey, @NonNull String key);

    void fetchUpdate();

    void resetConfig();


    @Nullable
    Map<String, Object> getAllConfig();

    /**
     * RemoteConfigApiSetup reaches this method through the channel named updateConfig, not
     * applyConfig.
     */
    void applyConfig(@NonNull Map<String, Object> allConfig);
  }

  public static class FetchFinishCallback {
    public final BinaryMessenger binaryMessenger;

    public FetchFinishCallback(BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }
    public interface VoidReply<T> {
      void reply(T reply);
    }
    public static MessageCodec<Object> getMessageCodec() {
      return RemoteConfigCallbackCodec.INSTANCE;
    }

    /**
     * Wraps activeArg in a one-element list; the callback receives null once Flutter replies, and
     * the content of that reply is not examined.
     */
    public void sendFetchFinish(@NonNull Boolean activeArg, VoidReply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.RemoteConfigCallbackApi.onFetchFinish",
              getMessageCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(activeArg)),
          channelReply -> {
            callback.reply(null);
          });
    }
  }
}
