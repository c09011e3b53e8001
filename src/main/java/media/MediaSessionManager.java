/*
 * Wraps one MediaSessionCompat for the player. initialize creates the session and attaches the
 * callback that receives media-button presses, the update methods push metadata and playback state
 * for the system to show, and release deactivates and drops it. Updates and activate are ignored
 * while no session exists, so calls before initialize or after release do nothing; calling
 * initialize again builds a fresh session.
 */
package media;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * The player's media session: headset and system media buttons reach the callback; the title,
 * duration and playback state shown by the system follow the updates.
 */
public class MediaSessionManager {
  /**
   * Transport actions advertised with every playback state; stop and seek are not in the set.
   */
  private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
      | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
      | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

  private final Context context;
  private final String tag;
  private final MediaSessionCompat.Callback callback;
  private MediaSessionCompat session;

  public MediaSessionManager(Context context, String tag, MediaSessionCompat.Callback callback) {
    this.context = context;
    this.tag = tag;
    this.callback = callback;
  }

  public void initialize() {
    session = new MediaSessionCompat(context, tag);
    session.setCallback(callback);
  }

  public void updateMetadata(String title, String artist, String album, long duration) {
    if (session == null) {
      return;
    }
    session.setMetadata(new MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        .build());
  }

  public void updatePlaybackState(int state, long position) {
    if (session == null) {
      return;
    }
    // A speed of 1f tells the system to advance the shown position at normal rate from the given
    // position.
    session.setPlaybackState(new PlaybackStateCompat.Builder()
        .setActions(ACTIONS)
        .setState(state, position, 1f)
        .build());
  }

  public void activate() {
    if (session != null) {
      session.setActive(true);
    }
  }

  public void release() {
    if (session != null) {
      session.setActive(false);
      session.release();
      // Nulling the field makes getSession return null and every later update a no-op.
      session = null;
    }
  }

  /** The session that the system's media buttons reach. */
  public MediaSessionCompat getSession() {
    return session;
  }
}
