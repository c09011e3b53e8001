/*
 * Sends two queries to Dart over per-call message channels built on the held messenger with the
 * plain standard codec. isCanPlay sends two nullable strings and expects a Boolean, and
 * plusPlayTimes sends nothing and expects a number.
 */
package app.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Generated class from Pigeon. */
public class PlayLimitApi {
	public interface Reply<T> {
		void reply(T reply);
	}

	@NonNull	public final io.flutter.plugin.common.BinaryMessenger binaryMessenger;
	public PlayLimitApi(@NonNull io.flutter.plugin.common.BinaryMessenger argBinaryMessenger){
		this.binaryMessenger = argBinaryMessenger;
	}
	/** The codec used by PlayLimitApi. */
	@NonNull
	public static MessageCodec<Object> getCodec() {
		return new StandardMessageCodec();
	}
	public void isCanPlay(@Nullable String arg_arg_id, @Nullable String arg_type, @NonNull Reply<Boolean> callback) {
		final String channelName = "dev.flutter.pigeon.PlayLimitApi.isCanPlay";
		BasicMessageChannel<Object> channel =
			new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
		// Both entries may be null; the list keeps their positions.
		ArrayList<Object> args = new ArrayList<>(Arrays.asList(arg_arg_id, arg_type));
		channel.send(args, channelReply -> {
			callback.reply((Boolean)channelReply);
	});
	}
	public void plusPlayTimes(@NonNull Reply<Long> callback) {
		final String channelName = "dev.flutter.pigeon.PlayLimitApi.plusPlayTimes";
		BasicMessageChannel<Object> channel =
			new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
		channel.send(null, channelReply -> {
			// Going through Number accepts either Integer or Long from the codec: a reply of
			// Integer 3 becomes Long 3, and null stays null.
			callback.reply(channelReply == null ? null : Long.valueOf(((Number)channelReply).longValue()));
	});
	}
}
