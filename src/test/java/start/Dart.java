package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.MessageCodec;

/** Plays Dart's part: sends a message on a channel as Dart would and waits for the reply. */
public final class Dart {
  /** What a method call answers when its handler does not implement the method. */
  public static final Object NOT_IMPLEMENTED = "notImplemented";

  private Dart() {}

  /** Sends a message encoded by the channel's codec and returns the decoded reply. */
  public static Object send(BinaryMessenger messenger, String channel, MessageCodec<Object> codec, Object message) {
    ByteBuffer reply = exchange(messenger, channel, codec.encodeMessage(message));
    return codec.decodeMessage(reply);
  }

  /** Calls a method on a method channel and returns its result, or NOT_IMPLEMENTED. */
  public static Object invoke(BinaryMessenger messenger, String channel, String method, Object arguments) {
    ByteBuffer reply = exchange(messenger, channel,
        StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)));
    return reply == null ? NOT_IMPLEMENTED : StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
  }

  /** Waits for the reply, running the main looper meanwhile for handlers that answer there. */
  private static ByteBuffer exchange(BinaryMessenger messenger, String channel, ByteBuffer message) {
    AtomicReference<ByteBuffer> reply = new AtomicReference<>();
    CountDownLatch replied = new CountDownLatch(1);
    messenger.send(channel, message, r -> {
      reply.set(r);
      replied.countDown();
    });
    long deadline = System.currentTimeMillis() + 10_000;
    try {
      while (!replied.await(10, TimeUnit.MILLISECONDS)) {
        shadowOf(Looper.getMainLooper()).idle();
        if (System.currentTimeMillis() > deadline) {
          throw new AssertionError("no reply on " + channel);
        }
      }
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    return reply.get();
  }
}
