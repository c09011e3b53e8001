/*
 * ShortcutInfo values travel between Dart and the host through ShortcutCodec. On write, it emits
 * the type byte 128 followed by the object's field map. On read, it rebuilds the object from that
 * map. Other values use the standard encoding, and errors go out as maps built by ErrorUtils.
 */
package app.pigeon;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon message type, codec and handler interface for home-screen shortcuts. */
public class ShortcutMessages {
  public static Map<String, Object> wrapError(Throwable exception) {
    return ErrorUtils.errorToMap(exception);
  }

  /** A shortcut: its id, the label shown, and the action of the intent it starts. */
  public static class ShortcutInfo {
    public String id;
    public String name;
    public String action;

    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("id", id);
      toMapResult.put("name", name);
      toMapResult.put("action", action);
      return toMapResult;
    }

    /**
     * A missing key leaves its field null, and a non-String value under a key fails with
     * ClassCastException.
     */
    public static @NonNull ShortcutInfo fromMap(@NonNull Map<String, Object> map) {
      ShortcutInfo pigeonResult = new ShortcutInfo();
      pigeonResult.id = (String) map.get("id");
      pigeonResult.name = (String) map.get("name");
      pigeonResult.action = (String) map.get("action");
      return pigeonResult;
    }
  }

  public static class ShortcutCodec extends StandardMessageCodec {
    public static final ShortcutCodec INSTANCE = new ShortcutCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      // The 128 here must match the byte writeValue emits; any other type falls back to the
      // standard decoding.
      if (type == (byte) 128) {
        return ShortcutInfo.fromMap((Map<String, Object>) readValue(buffer));
      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof ShortcutInfo) {
        stream.write(128);
        // The map goes back through writeValue, so its entries get the standard encoding that
        // readValue reverses on the other side.
        writeValue(stream, ((ShortcutInfo) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * createOrUpdateShortcut answers through success instead of a return value, so its reply can
   * come later.
   */
  public interface ShortcutReply<T> {
    void success(T reply);
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface ShortcutHostApi {
    void createOrUpdateShortcut(@NonNull ShortcutInfo shortcutInfo, ShortcutReply<Boolean> result);

    Boolean hasShortcut(@NonNull String id, @NonNull String name, @NonNull String action);

    Boolean isRequestPinShortcutSupported();
  }
}
