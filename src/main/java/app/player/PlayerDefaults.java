/*
 * Holds stateless fallback results for the optional VideoPlayer methods. Each one takes the player
 * but never reads it: the setters and reset do nothing, and the queries return false, zero or
 * null, except isSeekable. AbstractPlayer forwards to every method here, so these values are what
 * a subclass reports until it overrides.
 */
package app.player;

import com.dravovio.library.encrypt.EncryptIndex;

import datasource.DataSource;

import java.util.List;

import media.MediaSource;
import media.TrackList;

/**
 * Default implementations for optional VideoPlayer methods.
 */
public final class PlayerDefaults {

	public static boolean defaultCanPlayUrl(VideoPlayer player, String url) {
		return false;
	}

	public static long defaultGetCachedBytes(VideoPlayer player) {
		return 0;
	}

	public static boolean defaultIsTrackSupported(VideoPlayer player, int type) {
		return false;
	}

	public static boolean defaultCanPlayPath(VideoPlayer player, String path) {
		return false;
	}

	/**
	 * False here means a player that never overrides isAvailable always reports itself
	 * unavailable.
	 */
	public static boolean defaultIsAvailable(VideoPlayer player) {
		return false;
	}

	public static TrackList defaultGetMediaInfo(VideoPlayer player) {
		return null;
	}

	public static int defaultGetErrorCode(VideoPlayer player) {
		return 0;
	}

	public static void defaultSetEncryptIndex(VideoPlayer player, EncryptIndex index) {
	}

	public static void defaultReset(VideoPlayer player) {
	}

	public static TrackList defaultGetAudioInfo(VideoPlayer player) {
		return null;
	}

	public static void defaultSetDataSource(VideoPlayer player, String path) {
	}

	public static List defaultGetAttachments(VideoPlayer player) {
		return null;
	}

	/**
	 * Unlike the other queries, seekability falls back to 1 rather than 0 or false.
	 */
	public static int defaultIsSeekable(VideoPlayer player) {
		return 1;
	}

	public static void defaultSetOutputConfig(VideoPlayer player, DataSource.DrmConfig config) {
	}

	public static void defaultSetCacheEnabled(VideoPlayer player, boolean enabled) {
	}

	public static MediaSource defaultGetStreamInfo(VideoPlayer player) {
		return null;
	}
}
