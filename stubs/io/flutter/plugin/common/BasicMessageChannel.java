// Stand-in for Flutter's BasicMessageChannel.
package io.flutter.plugin.common;

import android.util.Log;

public final class BasicMessageChannel<T> {
  public interface Reply<T> {
    void reply(T reply);
  }

  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;
  private final BinaryMessenger.TaskQueue taskQueue;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this(messenger, name, codec, null);
  }

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec, BinaryMessenger.TaskQueue taskQueue) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
    this.taskQueue = taskQueue;
  }

  /** Sends the message; the callback, if any, gets the decoded reply. */
  public void send(T message, Reply<T> callback) {
    messenger.send(name, codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  /** Sets the handler of incoming messages; null removes it. A handler that throws replies null. */
  public void setMessageHandler(MessageHandler<T> handler) {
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
