// Stand-in for Flutter's StandardMethodCodec: a call is its method name and arguments, a success
// reply is a 0 byte and the result, each value written by the standard message codec.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes calls and success replies only; unlike Flutter's codec, this stub has no error-envelope
 * encoding.
 */
public final class StandardMethodCodec {
  public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
  private final StandardMessageCodec messageCodec = new StandardMessageCodec();

  public ByteBuffer encodeMethodCall(MethodCall call) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    messageCodec.writeValue(stream, call.method);
    messageCodec.writeValue(stream, call.arguments);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  public MethodCall decodeMethodCall(ByteBuffer message) {
    message.order(ByteOrder.LITTLE_ENDIAN);
    Object method = messageCodec.readValue(message);
    Object arguments = messageCodec.readValue(message);
    if (!(method instanceof String) || message.hasRemaining()) {
      throw new IllegalArgumentException("Method call corrupted");
    }
    return new MethodCall((String) method, arguments);
  }

  public ByteBuffer encodeSuccessEnvelope(Object result) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(0);
    messageCodec.writeValue(stream, result);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  public Object decodeEnvelope(ByteBuffer envelope) {
    envelope.order(ByteOrder.LITTLE_ENDIAN);
    // Flutter reads a 1 byte as an error envelope and throws FlutterException; here any nonzero
    // byte counts as corrupted.
    if (envelope.get() != 0) {
      throw new IllegalArgumentException("Envelope corrupted");
    }
    Object result = messageCodec.readValue(envelope);
    if (envelope.hasRemaining()) {
      throw new IllegalArgumentException("Envelope corrupted");
    }
    return result;
  }
}
