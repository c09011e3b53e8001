/*
 * Builds an ACTION_SEND intent for text or for a file's URI. One helper then sends it either
 * through a titled chooser or straight to the target package.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Shares through the system's share sheet, or straight to {@code target} (an app's package) when given. */
public final class ShareUtils {
  private ShareUtils() {}

  public static void shareText(Context context, String title, String text, String target) {
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    start(context, send, title, target);
  }

  public static void shareFile(Context context, String path, String target, String title, String mimeType) {
    Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType == null ? "video/*" : mimeType)
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
    start(context, send, title, target);
  }

  private static void start(Context context, Intent send, String title, String target) {
    // A null target opens the chooser with the title, while a package name skips the chooser.
    Intent intent = target == null ? Intent.createChooser(send, title) : send.setPackage(target);
    // NEW_TASK lets the share start from a context that is not an activity.
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
