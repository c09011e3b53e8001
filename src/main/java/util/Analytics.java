package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

  /** An action in the player ("type", "from", "act", "state"). */
  @SafeVarargs
  public static void trackPlayAction(Pair<String, ?>... params) {
    track("play_action", params);
  }

  /** A user action on a page ("type", "from", "act", ...). */
  @SafeVarargs
  public static void trackEvent(Pair<String, ?>... params) {
    track("action", params);
  }

  @SafeVarargs
  public static void track(Pair<String, ?>... params) {
    trackEvent(params);
  }

  @SafeVarargs
  public static void trackEventArray(String event, Pair<String, ?>... params) {
    track(event, params);
  }

  @SafeVarargs
  public static void logEvent(String event, Pair<String, ?>... params) {
    track(event, params);
  }

  /** The activity behind a context, or null. */
  public static Activity findActivity(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public static boolean isRtl(Context context) {
    return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  /** Shows a fragment without a container (a dialog fragment) on the context's activity. */
  public static void showFragment(Fragment fragment, Context context) {
    Activity activity = findActivity(context);
    if (activity instanceof FragmentActivity) {
      ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
          .add(fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }
  }
}
