package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon message types, codec and handler interface for media meta info. */
public class MetaInfoMessages {
  /** Converts a throwable into an error map that can be sent to Dart. */
  public static Map wrapError(Throwable exception) {
    return errorToMap(exception);
  }

  public static Map<String, Object> errorToMap(Throwable exception){
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put(
      "details",
      "Cause: "
        + exception.getCause()
        + ", Stacktrace: "
        + Log.getStackTraceString(exception));
    return errorMap;

  }
  /**
   * Handed to MetaInfoApi so the result can be delivered later, either as a value or as a
   * Throwable.
   */
  public interface MetaInfoReply<T> {
    void success(T reply);
    void error(Throwable error);
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static class MetaInfo {
    /**
     * Unlike the fields of VideoInfo2, duration has no null check, so a missing value stays null.
     */
    public @Nullable Long duration;

    public void setDuration(@Nullable Long setterArg) {
      this.duration = setterArg;
    }

    public static final class MetaInfoBuilder {
      public @Nullable Long duration;

      public @NonNull
      MetaInfoBuilder setDuration(@Nullable Long setterArg) {
        this.duration = setterArg;
        return this;
      }

      public @NonNull MetaInfo build() {
        MetaInfo pigeonReturn = new MetaInfo();
        pigeonReturn.setDuration(duration);
        return pigeonReturn;
      }
    }

    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("duration", duration);
      return toMapResult;
    }

    public static @NonNull MetaInfo fromMap(@NonNull Map<String, Object> map) {
      MetaInfo pigeonResult = new MetaInfo();
      Object duration = map.get("duration");
      // An Integer is widened to Long, so 42 becomes 42L. null stays null, and any other type
      // throws ClassCastException.
      pigeonResult.setDuration((duration == null) ? null : ((duration instanceof Integer) ? (Integer) duration : (Long) duration));
      return pigeonResult;
    }
  }

  public static class MetaInfoCodec extends StandardMessageCodec {
    public static final MetaInfoCodec INSTANCE = new MetaInfoCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // (byte)128 is -128 as a signed byte, the same 0x80 that writeValue writes. The tags in both
        // methods must stay in step.
        case (byte)128:
          return MetaInfo.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof MetaInfo) {
        // The tag is written first, then the map form, and readValueOfType reads them back in that order.
        stream.write(128);
        writeValue(stream, ((MetaInfo) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface MetaInfoApi {
    void getMetaInfo(@NonNull String path, MetaInfoReply<MetaInfo> callback);
  }
}
