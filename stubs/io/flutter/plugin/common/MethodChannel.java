// Stand-in for Flutter's MethodChannel: method calls on a named channel through the messenger.
// A call that the handler does not implement is answered with an empty reply.
package io.flutter.plugin.common;

public class MethodChannel {
  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void notImplemented();
  }

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
        handler.onMethodCall(StandardMethodCodec.INSTANCE.decodeMethodCall(message), new Result() {
          @Override
          public void success(Object result) {
            reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(result));
          }

          @Override
          public void notImplemented() {
            reply.reply(null);
          }
        }), null);
  }
}
