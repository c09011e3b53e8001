package util;

import app.log.AppLogger;

import com.dravovio.md.database.entity.Playlist;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/** The app's analytics: each event is recorded with its parameters through the app's logger. */
public final class Analytics {
  private Analytics() {}

  @SafeVarargs
  public static void track(String event, Pair<String, ?>... params) {
    Map<String, Object> values = new LinkedHashMap<>();
    for (Pair<String, ?> param : params) {
      values.put(param.getFirst(), param.getSecond());
    }
    AppLogger.info("Analytics", event + " " + values);
  }

  /** A stored playlist that was found and holds its video list. */
  public static boolean isValidPlaylist(Playlist playlist) {
    return playlist != null && playlist.getVideoList() != null;
  }
}
