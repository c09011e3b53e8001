// Stand-in for Flutter's StandardMessageCodec. It writes each value as a type byte and its
// little-endian bytes; subclasses add their own types through readValueOfType and writeValue.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles only null, booleans, numbers, strings, byte arrays, lists and maps. Unlike Flutter's
 * codec, this stub has no BigInteger or typed-array (int[], long[], double[], float[]) types, so
 * writing one throws IllegalArgumentException and reading their type bytes fails as corrupted.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
  private static final byte NULL = 0;
  private static final byte TRUE = 1;
  private static final byte FALSE = 2;
  private static final byte INT = 3;
  private static final byte LONG = 4;
  private static final byte DOUBLE = 6;
  private static final byte STRING = 7;
  private static final byte BYTE_ARRAY = 8;
  private static final byte LIST = 12;
  private static final byte MAP = 13;

  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) {
      return null;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, message);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    message.order(ByteOrder.LITTLE_ENDIAN);
    Object value = readValue(message);
    if (message.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return value;
  }

  /** Writes the value's type byte and the value. */
  protected void writeValue(ByteArrayOutputStream stream, Object value) {
    if (value == null) {
      stream.write(NULL);
    } else if (value instanceof Boolean) {
      stream.write((Boolean) value ? TRUE : FALSE);
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      stream.write(INT);
      writeBytes(stream, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(((Number) value).intValue()));
    } else if (value instanceof Long) {
      stream.write(LONG);
      writeBytes(stream, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value));
    } else if (value instanceof Double || value instanceof Float) {
      // Flutter's codec pads the stream to an 8-byte boundary before a double's bytes; this stub
      // writes them right after the type byte, so its encoded doubles differ from Flutter's.
      stream.write(DOUBLE);
      writeBytes(stream, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(((Number) value).doubleValue()));
    } else if (value instanceof String) {
      stream.write(STRING);
      byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
      writeSize(stream, bytes.length);
      stream.write(bytes, 0, bytes.length);
    } else if (value instanceof byte[]) {
      stream.write(BYTE_ARRAY);
      byte[] bytes = (byte[]) value;
      writeSize(stream, bytes.length);
      stream.write(bytes, 0, bytes.length);
    } else if (value instanceof List) {
      stream.write(LIST);
      List<?> list = (List<?>) value;
      writeSize(stream, list.size());
      for (Object item : list) {
        writeValue(stream, item);
      }
    } else if (value instanceof Map) {
      stream.write(MAP);
      Map<?, ?> map = (Map<?, ?>) value;
      writeSize(stream, map.size());
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        writeValue(stream, entry.getKey());
        writeValue(stream, entry.getValue());
      }
    } else {
      throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
  }

  /** Reads one value: its type byte, then the value through readValueOfType. */
  protected final Object readValue(ByteBuffer buffer) {
    if (!buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return readValueOfType(buffer.get(), buffer);
  }

  /** Reads a value of the given type. */
  protected Object readValueOfType(byte type, ByteBuffer buffer) {
    switch (type) {
      case NULL:
        return null;
      case TRUE:
        return true;
      case FALSE:
        return false;
      case INT:
        return buffer.getInt();
      case LONG:
        return buffer.getLong();
      case DOUBLE:
        // No alignment padding is skipped here, which matches the writer above but not Flutter's
        // layout.
        return buffer.getDouble();
      case STRING:
        return new String(readBytes(buffer), StandardCharsets.UTF_8);
      case BYTE_ARRAY:
        return readBytes(buffer);
      case LIST: {
        int size = readSize(buffer);
        List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
          list.add(readValue(buffer));
        }
        return list;
      }
      case MAP: {
        int size = readSize(buffer);
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
          map.put(readValue(buffer), readValue(buffer));
        }
        return map;
      }
      default:
        throw new IllegalArgumentException("Message corrupted");
    }
  }

  private static void writeBytes(ByteArrayOutputStream stream, ByteBuffer value) {
    stream.write(value.array(), 0, value.capacity());
  }

  /** A size below 254 takes one byte; larger ones a marker byte and 2 or 4 bytes. */
  private static void writeSize(ByteArrayOutputStream stream, int size) {
    if (size < 254) {
      stream.write(size);
    } else if (size <= 0xffff) {
      stream.write(254);
      writeBytes(stream, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) size));
    } else {
      stream.write(255);
      writeBytes(stream, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(size));
    }
  }

  private static int readSize(ByteBuffer buffer) {
    int value = buffer.get() & 0xff;
    if (value < 254) {
      return value;
    }
    return value == 254 ? buffer.getShort() & 0xffff : buffer.getInt();
  }

  private static byte[] readBytes(ByteBuffer buffer) {
    byte[] bytes = new byte[readSize(buffer)];
    buffer.get(bytes);
    return bytes;
  }
}
