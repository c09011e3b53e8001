/*
 * Reads and writes app settings in a private SharedPreferences file named "app_prefs", taken from
 * the application instance on every call.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravovio.ff.app.player.VideoPlayerApplication;

/** The app's settings store (one SharedPreferences file), such as "video_loop_mode". */
public final class Prefs {
  private Prefs() {}

  private static SharedPreferences store() {
    // Needs VideoPlayerApplication.instance to be set before any read or write.
    return VideoPlayerApplication.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
  }

  public static int getInt(String key, int def) {
    return store().getInt(key, def);
  }

  public static void putInt(String key, int value) {
    // apply() writes the value to disk in the background, but later reads already see the new
    // value.
    store().edit().putInt(key, value).apply();
  }
}
