// Stand-in for Flutter's BasicMessageChannel, under the short name the pigeon code uses:
// d = send, e = setMessageHandler, e_2 = Reply with a = reply.
package xq;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

public final class b_2<T> {
  public interface e_2<T> {
    void a(T reply);
  }

  public interface MessageHandler<T> {
    void onMessage(T message, e_2<T> reply);
  }

  private final BinaryMessenger messenger;
  private final String name;
  private final i_2<T> codec;
  private final BinaryMessenger.TaskQueue taskQueue;

  public b_2(BinaryMessenger messenger, String name, i_2<T> codec) {
    this(messenger, name, codec, null);
  }

  public b_2(BinaryMessenger messenger, String name, i_2<T> codec, BinaryMessenger.TaskQueue taskQueue) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
    this.taskQueue = taskQueue;
  }

  /** Sends the message; the callback, if any, gets the decoded reply. */
  public void d(T message, e_2<T> callback) {
    messenger.send(name, codec.encodeMessage(message),
        callback == null ? null : reply -> callback.a(codec.decodeMessage(reply)));
  }

  /** Sets the handler of incoming messages; null removes it. A handler that throws replies null. */
  public void e(MessageHandler<T> handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      try {
        handler.onMessage(codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value)));
      } catch (RuntimeException e) {
        Log.e("BasicMessageChannel#" + name, "Failed to handle message", e);
        reply.reply(null);
      }
    }, taskQueue);
  }
}
