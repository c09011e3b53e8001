package share;

import android.content.Context;

/** Where shared videos go. */
public final class ShareConfig {
  private ShareConfig() {}

  /** The app (package) to share to; none is set, so null: the system's share sheet. */
  public static String getShareTarget(Context context) {
    return null;
  }
}
