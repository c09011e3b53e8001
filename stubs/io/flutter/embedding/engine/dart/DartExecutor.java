// Stand-in for Flutter's DartExecutor: it runs no Dart. It routes messages in process by channel
// name, so whoever plays Dart's part sends and answers through the same messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DartExecutor implements BinaryMessenger {
  /** Where Dart code would start: the bundle, the library (null for the main one) and the function. */
  public static class DartEntrypoint {
    public final String pathToBundle;
    public final String dartEntrypointLibrary;
    public final String dartEntrypointFunctionName;

    public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
      this.pathToBundle = pathToBundle;
      this.dartEntrypointLibrary = dartEntrypointLibrary;
      this.dartEntrypointFunctionName = dartEntrypointFunctionName;
    }
  }

  private static final class Queue implements TaskQueue {
    final ExecutorService executor = Executors.newSingleThreadExecutor();
  }

  private static final class Registration {
    final BinaryMessageHandler handler;
    final Queue queue;

    Registration(BinaryMessageHandler handler, Queue queue) {
      this.handler = handler;
      this.queue = queue;
    }
  }

  private final Map<String, Registration> handlers = new ConcurrentHashMap<>();
  private DartEntrypoint entrypoint;
  private List<String> entrypointArgs;

  /** Records the entrypoint and its arguments; no Dart runs. */
  public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> dartEntrypointArgs) {
    this.entrypoint = entrypoint;
    this.entrypointArgs = dartEntrypointArgs;
  }

  public DartEntrypoint getEntrypoint() {
    return entrypoint;
  }

  public List<String> getEntrypointArgs() {
    return entrypointArgs;
  }

  @Override
  public TaskQueue makeBackgroundTaskQueue() {
    return new Queue();
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    Registration registration = handlers.get(channel);
    BinaryReply reply = callback != null ? callback : r -> {};
    if (registration == null) {
      reply.reply(null);
    } else if (registration.queue == null) {
      registration.handler.onMessage(message, reply);
    } else {
      registration.queue.executor.execute(() -> registration.handler.onMessage(message, reply));
    }
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, new Registration(handler, (Queue) taskQueue));
    }
  }
}
