// Stand-in for Flutter's BinaryMessenger (the Flutter embedding is not served by any registry).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages between the platform and Dart, by channel name. */
public interface BinaryMessenger {
  /** A queue on which a channel's handler runs, away from the main thread. */
  interface TaskQueue {}

  interface BinaryReply {
    /** The reply, or null when nobody handles the channel. */
    void reply(ByteBuffer reply);
  }

  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }

  TaskQueue makeBackgroundTaskQueue();

  void send(String channel, ByteBuffer message, BinaryReply callback);

  /** A null handler removes the channel's handler; a null queue runs it on the sender's thread. */
  void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue);
}
