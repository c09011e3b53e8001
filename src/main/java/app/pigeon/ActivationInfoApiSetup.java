/*
 * Registers handlers for seven ActivationInfoHostApi calls on named Flutter message channels, each
 * forwarding one incoming message to the supplied api object. A call that succeeds is answered
 * with a one-element list that holds the api's return value, or null for the void call. A call
 * that throws is answered with whatever ActivationInfo.wrapError builds from the throwable.
 * Passing a null api clears the handler on all seven channels. Each channel is built with its own
 * StandardMessageCodec from getMessageCodec.
 */
package app.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravovio.app.plugin.ActivationInfo;

import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Registers the handlers for the ActivationInfoHostApi messages from Flutter. */
public final class ActivationInfoApiSetup {
  /** The codec used by ActivationInfoHostApi. */
  static public @NonNull MessageCodec<Object> getMessageCodec() {
    // Each call makes a new codec instance, so the seven channels in setUp do not share one
    // object; StandardMessageCodec instances encode the same way.
    return new StandardMessageCodec();
  }


  /**
   * Each block below binds one channel name, so calling setUp again for the same messenger
   * replaces the earlier handlers, and calling it with null removes them.
   */
  static public void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable ActivationInfo.ActivationInfoHostApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ActivationInfoHostApi.lastVersion", getMessageCodec());
      // With a null api the handler is cleared, so Flutter gets no answer from this side for that
      // channel.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // On success the reply is a list whose index 0 holds the result, for example a
              // lastVersion value of "2" is sent as ["2"].
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                wrapped.add(0, api.lastVersion());
              }
              catch (Throwable exception) {
                // The list is replaced rather than appended to, so an error reply never also
                // carries a partial result.
                wrapped = ActivationInfo.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ActivationInfoHostApi.correctChannelInfo", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // Arguments come as a positional list in the order channel, game, company; they are
              // read before the try block and are not checked for null.
              ArrayList<Object> args = (ArrayList<Object>) message;
              String channelArg = (String) args.get(0);
              String gameArg = (String) args.get(1);
              String companyArg = (String) args.get(2);
              try {
                api.correctChannelInfo(channelArg, gameArg, companyArg);
                // correctChannelInfo returns nothing, so a null at index 0 is what marks success.
                wrapped.add(0, null);
              }
              catch (Throwable exception) {
                wrapped = ActivationInfo.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ActivationInfoHostApi.getInstallTime", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // The install time is placed at index 0 unchanged, in whatever form getInstallTime
                // returns it.
                wrapped.add(0, api.getInstallTime());
              }
              catch (Throwable exception) {
                wrapped = ActivationInfo.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ActivationInfoHostApi.getChannel", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                wrapped.add(0, api.getChannel());
              }
              catch (Throwable exception) {
                wrapped = ActivationInfo.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ActivationInfoHostApi.getIdfaAfterRequest", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // Like the others, this handler takes no arguments from the message and replies
                // with the api value at index 0.
                wrapped.add(0, api.getIdfaAfterRequest());
              }
              catch (Throwable exception) {
                wrapped = ActivationInfo.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ActivationInfoHostApi.getIdfv", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                wrapped.add(0, api.getIdfv());
              }
              catch (Throwable exception) {
                wrapped = ActivationInfo.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ActivationInfoHostApi.clearIdfvInApp", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // clearIdfvInApp returns a value, and it is sent back at index 0 the same way as
                // the getters' results.
                wrapped.add(0, api.clearIdfvInApp());
              }
              catch (Throwable exception) {
                wrapped = ActivationInfo.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
