/*
 * Shows short toasts using the application context, so no activity is needed.
 */
package util;

import android.widget.Toast;

import com.dravovio.ff.app.player.VideoPlayerApplication;

/** Short toasts on the app's context. */
public final class ToastUtils {
  private ToastUtils() {}

  public static void show(String text) {
    Toast.makeText(VideoPlayerApplication.instance, text, Toast.LENGTH_SHORT).show();
  }

  public static void show(int res) {
    show(VideoPlayerApplication.instance.getString(res));
  }

  /**
   * Does the same as show(int).
   */
  public static void showRes(int res) {
    show(res);
  }
}
