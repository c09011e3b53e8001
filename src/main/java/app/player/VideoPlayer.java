/*
 * Defines the contract a video player backend meets: volume, looping, start, pause, stop and
 * speed; the data source, headers and output surface; state and capability queries; position, size
 * and track information; and release. Nested listener interfaces let a client observe info events,
 * completion, seeks, the playback lifecycle, view changes and destruction. AbstractPlayer keeps
 * one instance of each listener and supplies default results for the optional methods through
 * PlayerDefaults.
 */
package app.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.dravovio.bpl.surface.RenderView;
import com.dravovio.library.encrypt.EncryptIndex;

import media.ebml.TrackInfo;
import datasource.DataSource;

import java.util.List;
import java.util.Map;

import media.MediaSource;
import media.TrackList;

public interface VideoPlayer {

	interface ViewListener {
		void onViewChanged(View view);
		void onViewReady();
	}

	interface InfoListener {
		/**
		 * Returns a boolean and receives the player itself, so one listener can serve several
		 * players and tell them apart.
		 */
		boolean onInfo(VideoPlayer player, int what, Object extra);
	}

	interface CompletionListener {
		void onCompletion(VideoPlayer player);
	}

	interface SeekListener {
		/**
		 * The boolean argument gives the seek direction, and the listener returns a boolean
		 * result.
		 */
		boolean onSeek(VideoPlayer player, boolean forward);
	}

	interface PlaybackListener {
		void onStart();
		void onStop();
		void onComplete();
		void onBufferUpdate(int percent);
		void onRenderedFirstFrame();
		void onAttach(VideoPlayer player);
		void onDetach(VideoPlayer player);
		void onSwitch(VideoPlayer player);
	}

	interface DestroyListener {
		void onDestroy();
	}

	/**
	 * Names the lifecycle states, although getState below returns an int.
	 */
	enum PlayerState {
		UNSTARTED,
		ENDED,
		PLAYING,
		PAUSED,
		BUFFERING,
		CUED,
		NONE
	}

	/**
	 * 播放相关
	 **/
	void setVolume(int index);//静音相关

	void setLooping(boolean looping);//播完循环播放

	void start();

	void pause();

	void stopPlayback();

	void setSpeed(float speed);

	/**
	 * 数据源和展示相关
	 **/
	void setDataSource(String path);

	void setHeaders(Map<String, String> headers);//设置预加载请求头应该是

	void setDisplay(SurfaceHolder surfaceHolder);

	void setSurface(Surface surface);

	boolean isAvailable();//是否是可用的，一般指播放器创建是否成功

	boolean canPlayUrl(String url);

	boolean canPlayPath(String filePath);

	/**
	 * 状态判断
	 **/
	boolean isPlaying();//是否是正在播放状态

	int getBufferPercentage();//获取缓存量

	boolean isCompleted();//是否播放完成

	boolean isPrepared();//是否已经准备好可以开始播放

	boolean isBuffering();//是否正在缓存数据

	boolean isTrackSupported(int type);

	/**
	 * 获取属性值
	 **/
	int getCurrentPosition();

	int getDuration();

	int getSurfaceType();

	int getVideoWidth();

	int getVideoHeight();

	int getErrorCode();

	int getState();

	int getPlaybackSpeed();

	TrackList getMediaInfo();

	TrackList getAudioInfo();

	void refresh();

	/**
	 * Takes milliseconds and returns a boolean instead of throwing when the seek is not performed.
	 */
	boolean seekTo(int milliseconds);

	void setOptions(String[] options);

	void setMute(boolean isMute);

	/**
	 * Returns an int rather than a boolean; the default in PlayerDefaults is 1.
	 */
	int isSeekable();

	void reset();

	void reinitialize();

	void setLayoutParams(ViewGroup.LayoutParams params);

	RenderView getRenderView();

	void releaseSurface();

	void setOutputConfig(DataSource.DrmConfig config);

	long getCachedBytes();

	void setCacheEnabled(boolean cacheEnabled);

	void setEncryptIndex(EncryptIndex encryptIndex);

	List<TrackInfo> getAttachments();

	MediaSource getStreamInfo();

	void setBackgroundColor(int color);

	/**
	 * 释放
	 **/
	void release();

	void prepare();
}
