/*
 * Converts a Throwable into the message/code/details map sent back to Flutter. It also declares a
 * codec singleton, a one-method reply callback, and an asynchronous config interface whose
 * operations report their outcome through that callback.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public class ErrorHelper {

  // Builds the error map that is sent back to Flutter.
  public static Map toErrorMap(Throwable exception) {
    // The two methods give the same result; this one only delegates.
    return createErrorMap(exception);
  }

  public static Map<String, Object> createErrorMap(Throwable exception) {
    Map error = new HashMap<>();
    // toString gives the class name plus the message, while code holds only the simple class name,
    // e.g. "IllegalStateException".
    error.put("message", exception.toString());
    error.put("code", exception.getClass().getSimpleName());
    // With no cause this reads "Cause: null, Stacktrace: " followed by the full trace text.
    error.put("details", "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return error;
  }

  public static class ConfigCodec extends StandardMessageCodec {
    /**
     * ConfigCodec overrides nothing, so it encodes exactly like StandardMessageCodec; INSTANCE is
     * the one shared copy.
     */
    public static final ConfigCodec INSTANCE = new ConfigCodec();

  }

  public interface Reply<T> {
    void success(T reply);
  }

  public static interface AsyncConfigApi {
    void fetchAll(Reply<Boolean> callback);

    void fetchWithKey(@NonNull String sectionKey, @NonNull String functionKey, Reply<Boolean> callback);

    void fetchWithKeyAsync(@NonNull String sectionKey, @NonNull String functionKey, Reply<Boolean> callback);

    void shareToFacebook(@NonNull String title, @NonNull String linkString, Reply<Boolean> callback);

    void shareToMessenger(@NonNull String title, @NonNull String linkString, Reply<Boolean> callback);

    void checkMessengerAppInstalledForShare(Reply<Boolean> callback);
  }
}
