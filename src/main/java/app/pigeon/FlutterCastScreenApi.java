/*
 * Holds the pieces of the cast-screen bridge: an error-map builder, two codec singletons, a sender
 * that pushes cast status to Flutter, and the callback interface that native code implements for
 * Flutter's request to show the cast controller. CastStatusSender uses CastScreenCodec, while
 * NativeCastScreenApiSetup uses CastControllerCodec when it binds CastControllerCallback.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public class FlutterCastScreenApi {

  // Builds the error map that is sent back to Flutter.
  public static Map toErrorMap(Throwable exception) {
    return createErrorMap(exception);
  }

  public static Map<String, Object> createErrorMap(Throwable exception) {
    // Builds the same message, code and details keys as the other error builders;
    // NativeCastScreenApiSetup sends it under "error".
    Map error = new HashMap<>();
    error.put("message", exception.toString());
    error.put("code", exception.getClass().getSimpleName());
    error.put("details", "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return error;
  }

  public static class CastScreenCodec extends StandardMessageCodec {
    /**
     * Used only by CastStatusSender in this file, for the host-to-Flutter direction.
     */
    public static final CastScreenCodec INSTANCE = new CastScreenCodec();

  }



  public static class CastControllerCodec extends StandardMessageCodec {
    /**
     * Used by NativeCastScreenApiSetup for the Flutter-to-host direction; like CastScreenCodec it
     * adds nothing to StandardMessageCodec.
     */
    public static final CastControllerCodec INSTANCE = new CastControllerCodec();

  }

  public static class CastStatusSender {
    public final BinaryMessenger binaryMessenger;

    public CastStatusSender(BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }
    public interface VoidReply<T> {
      void reply(T reply);
    }
    public static MessageCodec<Object> getMessageCodec() {
      return CastScreenCodec.INSTANCE;
    }

    /**
     * Sends isCasting as a one-element list; the callback is invoked with null when Flutter
     * answers, and the content of that answer is ignored.
     */
    public void sendUpdateCastStatus(@NonNull Boolean isCasting, VoidReply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.FlutterCastScreenApi.updateCastStatus",
              getMessageCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(isCasting)),
          channelReply -> {
            callback.reply(null);
          });
    }
  }

  /**
   * Handles NativeCastScreenApi messages from Flutter.
   */
  public interface CastControllerCallback {

    /**
     * Called on the platform side when Flutter sends showCastController.
     */
    void onShow();
  }
}
