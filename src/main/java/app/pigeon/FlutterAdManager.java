/*
 * Calls into Dart over per-method message channels on the held BinaryMessenger and hands the reply
 * to a typed callback. Each method builds a fresh BasicMessageChannel with the plain standard
 * codec. It sends its arguments as a positional list, or null when there are none, and casts
 * whatever comes back to the callback's type.
 */
package app.pigeon;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Generated class from Pigeon. */
public class FlutterAdManager {
	public interface Reply<T> {
		void reply(T reply);
	}

	@NonNull	public final io.flutter.plugin.common.BinaryMessenger binaryMessenger;
	public FlutterAdManager(@NonNull io.flutter.plugin.common.BinaryMessenger argBinaryMessenger){
		this.binaryMessenger = argBinaryMessenger;
	}
	/** The codec used by FlutterAdManager. */
	@NonNull
	public static MessageCodec<Object> getCodec() {
		// A new StandardMessageCodec on each call, with no custom type tags, so arguments are
		// limited to the standard codec's types such as strings, booleans and maps.
		return new StandardMessageCodec();
	}
	public void getAdKey(@NonNull String arg_adUnitId, @NonNull String arg_adType, @NonNull Reply<String> callback) {
		final String channelName = "dev.flutter.pigeon.FlutterAdManager.getAdKey";
		BasicMessageChannel<Object> channel =
			new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
		ArrayList<Object> args = new ArrayList<>(Arrays.asList(arg_adUnitId, arg_adType));
		channel.send(args, channelReply -> {
			// Casting a null reply passes null on, while a reply of another type throws
			// ClassCastException inside the channel's reply callback.
			callback.reply((String)channelReply);
	});
	}
	public void preloadAd(@NonNull String arg_adUnitId, @NonNull String arg_adType, @NonNull Map<String, Object> arg_reward, @NonNull Reply<Boolean> callback) {
		final String channelName = "dev.flutter.pigeon.FlutterAdManager.preloadAd";
		BasicMessageChannel<Object> channel =
			new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
		ArrayList<Object> args = new ArrayList<>(Arrays.asList(arg_adUnitId, arg_adType, arg_reward));
		channel.send(args, channelReply -> {
			callback.reply((Boolean)channelReply);
	});
	}
	public void videoLoadingRewardAd(@NonNull Reply<Boolean> callback) {
		final String channelName = "dev.flutter.pigeon.FlutterAdManager.videoLoadingRewardAd";
		BasicMessageChannel<Object> channel =
			new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
		channel.send(null, channelReply -> {
			callback.reply((Boolean)channelReply);
	});
	}
}
