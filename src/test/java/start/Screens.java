package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import util.Analytics;

/**
 * Plays the device's part for the app's activities: each activity the app starts is created and
 * resumed on top, and one that finishes is destroyed, its result handed to the one below it.
 */
public final class Screens {
  private static final class Page {
    final ActivityController<? extends Activity> controller;
    final int requestCode;

    Page(ActivityController<? extends Activity> controller, int requestCode) {
      this.controller = controller;
      this.requestCode = requestCode;
    }
  }

  /** Bottom (the launcher) first. */
  private final List<Page> stack = new ArrayList<>();

  public Screens(ActivityController<? extends Activity> launcher) {
    stack.add(new Page(launcher, -1));
  }

  /** The activity on top. */
  public Activity front() {
    return stack.get(stack.size() - 1).controller.get();
  }

  /** The dialog showing last, or null; a finished page's dialogs went with it. */
  public static Dialog frontDialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      Activity page = Analytics.findActivity(shown.get(i).getContext());
      if (shown.get(i).isShowing() && (page == null || !page.isFinishing() && !page.isDestroyed())) {
        return shown.get(i);
      }
    }
    return null;
  }

  /** Runs the main looper, then starts and finishes activities as the app asked until none is left. */
  public void settle() {
    shadowOf(Looper.getMainLooper()).idle();
    while (finishOne() || startOne()) {
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private boolean finishOne() {
    for (int i = stack.size() - 1; i > 0; i--) {
      Page page = stack.get(i);
      if (page.controller.get().isFinishing()) {
        stack.remove(i);
        boolean wasFront = i == stack.size();
        page.controller.pause().stop().destroy();
        ShadowActivity finished = shadowOf(page.controller.get());
        Page below = stack.get(i - 1);
        if (page.requestCode >= 0) {
          shadowOf(below.controller.get()).callOnActivityResult(
              page.requestCode, finished.getResultCode(), finished.getResultIntent());
        }
        if (wasFront) {
          below.controller.resume();
        }
        return true;
      }
    }
    return false;
  }

  private boolean startOne() {
    ShadowActivity.IntentForResult next = shadowOf(front()).getNextStartedActivityForResult();
    if (next == null) {
      return false;
    }
    if (next.intent.getComponent() != null) {
      try {
        Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName())
            .asSubclass(Activity.class);
        stack.get(stack.size() - 1).controller.pause();
        stack.add(new Page(Robolectric.buildActivity(type, next.intent).setup(), next.requestCode));
      } catch (ClassNotFoundException e) {
        throw new AssertionError(e);
      }
    }
    return true;
  }
}
