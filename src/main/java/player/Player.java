/*
 * Declares what a media player offers its callers: preparation, start, pause and release; state
 * queries such as paused, prepared, buffering and released; position and duration; track, format
 * and subtitle handling; loop ranges; video geometry; and a numeric command entry point. Only
 * getTracks, getTitle, getFormats, getCurrentUrl and invokeCommand declare checked Exception, so
 * callers must catch or propagate it for those five.
 */
package player;

import android.content.Context;

import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import java.util.List;

public interface Player {
    void start3();

    void pausePlayback();

    void release2();

    boolean isPaused();

    boolean isPrepared();

    void prepareAsync();

    void setUserAgent(String url);

    boolean saveProgress(String url, long position);

    void setAudioSource(String audioSource);

    long getCurrentPosition2();

    void selectTrack(String lang);

    Context getContext();

    List<TrackMetadata> getTracks() throws Exception;

    String getTitle() throws Exception;

    List<FormatMetadata> getFormats() throws Exception;

    String getCurrentUrl() throws Exception;

    long getDuration2();

    void setVideoSize(int width, int height);

    void setTracks(List<TrackMetadata> tracks);

    boolean addSubtitle(String url);

    Object invokeCommand(int id, int fd, boolean isFunDirty) throws Exception;

    boolean isSeekable2();

    int getBufferedPercent();

    boolean isBuffering();

    void setLoopRange(long start, long end);

    boolean isLooping();

    int getAudioSessionId();

    boolean isReleased();

    int getVolumeLevel();

    int getVideoHeight();

    int getRotation();

    boolean hasVideo();
}
