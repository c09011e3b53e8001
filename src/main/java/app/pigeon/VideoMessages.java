/*
 * Defines the video info record exchanged with Dart, its codec, the host interface for thumbnails
 * and video info, and the error map used in replies. A VideoInfo2 is written as a tag byte
 * followed by its four-entry map and rebuilt through fromMap, where each number is widened to
 * Long. The VideoHostApi methods answer through a VideoReply whose success or error the
 * implementation calls. getVideoInfo may also throw IOException directly.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon message types, codec and handler interface for video thumbnails and info. */
public class VideoMessages {
  /** Converts a throwable into an error map that can be sent to Dart. */
  public static Map wrapError(Throwable exception) {
    return errorToMap(exception);
  }

  /**
   * Builds the message/code/details map; details joins the cause, possibly the text "null", with
   * the full stack trace.
   */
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
  /** Generated class from Pigeon that represents data sent in messages. */
  public static class VideoInfo2 {
    /**
     * All four fields are required, and each setter throws IllegalStateException on null.
     */
    public @NonNull Long width;

    public void setWidth(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"width\" is null.");
      }
      this.width = setterArg;
    }

    public @NonNull Long height;

    public void setHeight(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"height\" is null.");
      }
      this.height = setterArg;
    }

    public @NonNull Long duration;

    public void setDuration(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"duration\" is null.");
      }
      this.duration = setterArg;
    }

    public @NonNull Long rotation;

    public void setRotation(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"rotation\" is null.");
      }
      this.rotation = setterArg;
    }

    public VideoInfo2() {}

    /**
     * Fields start null and build() goes through the checking setters, so leaving any of width,
     * height, duration or rotation unset makes build() throw IllegalStateException, with width
     * checked first.
     */
    public static final class VideoInfoBuilder {
      public @Nullable Long width;

      public @NonNull VideoInfoBuilder setWidth(@NonNull Long setterArg) {
        this.width = setterArg;
        return this;
      }

      public @Nullable Long height;

      public @NonNull VideoInfoBuilder setHeight(@NonNull Long setterArg) {
        this.height = setterArg;
        return this;
      }

      public @Nullable Long duration;

      public @NonNull VideoInfoBuilder setDuration(@NonNull Long setterArg) {
        this.duration = setterArg;
        return this;
      }

      public @Nullable Long rotation;

      public @NonNull VideoInfoBuilder setRotation(@NonNull Long setterArg) {
        this.rotation = setterArg;
        return this;
      }

      public @NonNull VideoInfo2 build() {
        VideoInfo2 pigeonReturn = new VideoInfo2();
        pigeonReturn.setWidth(width);
        pigeonReturn.setHeight(height);
        pigeonReturn.setDuration(duration);
        pigeonReturn.setRotation(rotation);
        return pigeonReturn;
      }
    }

    /**
     * Keys must match the ones fromMap reads.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("width", width);
      toMapResult.put("height", height);
      toMapResult.put("duration", duration);
      toMapResult.put("rotation", rotation);
      return toMapResult;
    }

    public static @NonNull VideoInfo2 fromMap(@NonNull Map<String, Object> map) {
      VideoInfo2 pigeonResult = new VideoInfo2();
      Object width = map.get("width");
      // The standard codec can deliver a number as Integer or Long, and the ternary widens an
      // Integer to long, so a width of 1920 arriving as Integer is stored as Long 1920. A missing
      // key yields null, which setWidth rejects with IllegalStateException.
      pigeonResult.setWidth((width == null) ? null : ((width instanceof Integer) ? (Integer) width : (Long) width));
      Object height = map.get("height");
      pigeonResult.setHeight((height == null) ? null : ((height instanceof Integer) ? (Integer) height : (Long) height));
      Object duration = map.get("duration");
      // Same widening for duration; a value such as 5000000000 does not fit an Integer, arrives
      // already as Long and takes the plain cast.
      pigeonResult.setDuration((duration == null) ? null : ((duration instanceof Integer) ? (Integer) duration : (Long) duration));
      Object rotation = map.get("rotation");
      pigeonResult.setRotation((rotation == null) ? null : ((rotation instanceof Integer) ? (Integer) rotation : (Long) rotation));
      return pigeonResult;
    }
  }

  public static class VideoCodec extends StandardMessageCodec {
    public static final VideoCodec INSTANCE = new VideoCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // (byte)128 is -128 as a signed byte, matching the 0x80 byte written in writeValue. The tag must be
        // the same in both methods.
        case (byte)128:
          return VideoInfo2.fromMap((Map<String, Object>) readValue(buffer));

        default:
          // Every other tag is decoded by the standard codec.
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof VideoInfo2) {
        stream.write(128);
        // Calling writeValue again sends the map to super.writeValue, since a Map is not a VideoInfo2.
        writeValue(stream, ((VideoInfo2) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Implementations report the outcome by calling success or error on the callback.
   */
  public interface VideoReply<T> {
	  void success(T result);
	  void error(Throwable error);
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface VideoHostApi {
	  /**
	   * Arguments come in the order dataSource, timeMs, width, height, and the thumbnail is
	   * returned as bytes through success.
	   */
	  void getThumbnail(@NonNull String dataSource, @NonNull Long timeMs, @NonNull Long width, @NonNull Long height, VideoReply<byte[]> callback);
    /**
     * Unlike getThumbnail, this can also fail by throwing IOException instead of calling error.
     */
    void getVideoInfo(@NonNull String dataSource, VideoReply<VideoInfo2> callback) throws IOException;
  }
}
