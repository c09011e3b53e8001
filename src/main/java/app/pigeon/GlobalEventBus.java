/*
 * Defines the event record passed between Dart and Android, its map form, and two codecs that tag
 * it on the wire, plus an outbound receiver proxy and an inbound sender interface. Outgoing events
 * go through GlobalEventBusReceiver.onReceive, which encodes them with ReceiverCodec. Incoming
 * ones are decoded by SenderCodec for a GlobalEventBusSender handler. Both codecs write an event
 * as a tag byte followed by its toMap() result and read it back through fromMap, so tag and keys
 * must agree on both sides.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon message types, codecs and channels for the global event bus. */
public class GlobalEventBus {
  /** Converts a throwable into an error map that can be sent to Dart. */
  public static Map wrapError(Throwable exception) {
    return errorToMap(exception);
  }

  /**
   * Keys are message (Throwable.toString), code (simple class name) and details (cause plus full
   * stack trace).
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
  public static class GlobalEvent {
    /**
     * Required, but only the setter checks for null; the public field can be assigned directly.
     */
    public @NonNull String eventKey;

    public @NonNull String getEventKey() {
      return eventKey;
    }

    public void setEventKey(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"eventKey\" is null.");
      }
      this.eventKey = setterArg;
    }

    public @Nullable Map<String, Object> data;

    public @Nullable Map<String, Object> getData() {
      return data;
    }

    public void setData(@Nullable Map<String, Object> setterArg) {
      this.data = setterArg;
    }

    public GlobalEvent() {}

    /**
     * Builder fields start null, and build() goes through setEventKey, so building without an
     * event key throws IllegalStateException; data may stay null.
     */
    public static final class GlobalEventBuilder {
      public @Nullable String eventKey;

      public @NonNull GlobalEventBuilder setEventKey(@NonNull String setterArg) {
        this.eventKey = setterArg;
        return this;
      }

      public @Nullable Map<String, Object> data;

      public @NonNull GlobalEventBuilder setData(@Nullable Map<String, Object> setterArg) {
        this.data = setterArg;
        return this;
      }

      public @NonNull GlobalEvent build() {
        GlobalEvent pigeonReturn = new GlobalEvent();
        pigeonReturn.setEventKey(eventKey);
        pigeonReturn.setData(data);
        return pigeonReturn;
      }
    }

    /**
     * Keys here must match those fromMap reads; a null data is stored as a null entry.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("eventKey", eventKey);
      toMapResult.put("data", data);
      return toMapResult;
    }

    /**
     * A map without "eventKey" makes setEventKey throw IllegalStateException; a data value that is
     * not a Map throws ClassCastException.
     */
    public static @NonNull GlobalEvent fromMap(@NonNull Map<String, Object> map) {
      GlobalEvent pigeonResult = new GlobalEvent();
      Object eventKey = map.get("eventKey");
      pigeonResult.setEventKey((String) eventKey);
      Object data = map.get("data");
      pigeonResult.setData((Map<String, Object>) data);
      return pigeonResult;
    }
  }

  /** Sends GlobalEventBusReceiver messages to Flutter. */
  public static class GlobalEventBusReceiver {
    /** The codec used by GlobalEventBusReceiver. */
    public static MessageCodec<Object> getCodec() {
      // Shared ReceiverCodec, so outgoing GlobalEvent arguments are written with the custom tag.
      return ReceiverCodec.INSTANCE;
    }
    public final io.flutter.plugin.common.BinaryMessenger binaryMessenger;

    public GlobalEventBusReceiver(io.flutter.plugin.common.BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }

    public interface Reply<T> {
      void reply(T reply);
    }

    public void onReceive(@NonNull GlobalEvent eventArg, Reply<Void> callback) {
      final String channelName =
          "dev.flutter.pigeon.GlobalEventBusReceiver.onReceive";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      // A one-element positional list; the codec writes the event inside it as tag plus map.
      ArrayList<Object> args = new ArrayList<>(Arrays.asList(eventArg));
      channel.send(
          args,
          channelReply -> {
            // Whatever Dart replies is dropped and the callback gets null, which only signals that
            // the send finished.
            callback.reply(null);
          });
    }
  }
  public static class ReceiverCodec extends StandardMessageCodec {
    public static final ReceiverCodec INSTANCE = new ReceiverCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // (byte)128 equals -128, matching the 0x80 byte written in writeValue.
        case (byte)128:
          // readValue decodes the map that follows the tag, and fromMap rebuilds the event from
          // it.
          return GlobalEvent.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof GlobalEvent) {
        // Tag byte first, then the map form, the order readValueOfType expects.
        stream.write(128);
        // The map is not a GlobalEvent, so this recursive call falls through to the standard map
        // encoding.
        writeValue(stream, ((GlobalEvent) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface GlobalEventBusSender {
    void fire(@NonNull GlobalEvent event);
  }
  /**
   * Same tag and layout as ReceiverCodec, used for the channel on which Dart sends events in.
   */
  public static class SenderCodec extends StandardMessageCodec {
    public static final SenderCodec INSTANCE = new SenderCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // Must stay equal to the byte written in writeValue below and in ReceiverCodec.
        case (byte)128:
          return GlobalEvent.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof GlobalEvent) {
        stream.write(128);
        writeValue(stream, ((GlobalEvent) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }
}
