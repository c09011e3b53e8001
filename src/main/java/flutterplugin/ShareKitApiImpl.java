package flutterplugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.pigeon.ErrorHelper;

/** Shares a link to Facebook or Messenger (TeleBoxShareKitApi) with a send intent to that app. */
public class ShareKitApiImpl implements ErrorHelper.AsyncConfigApi {
  private static final String FACEBOOK = "com.facebook.katana";
  private static final String MESSENGER = "com.facebook.orca";

  private final Context context;

  public ShareKitApiImpl(Context context) {
    this.context = context;
  }

  @Override
  public void shareToFacebook(String title, String linkString, ErrorHelper.Reply<Boolean> callback) {
    callback.success(share(FACEBOOK, title, linkString));
  }

  @Override
  public void shareToMessenger(String title, String linkString, ErrorHelper.Reply<Boolean> callback) {
    callback.success(share(MESSENGER, title, linkString));
  }

  @Override
  public void checkMessengerAppInstalledForShare(ErrorHelper.Reply<Boolean> callback) {
    callback.success(isInstalled(MESSENGER));
  }

  /** False when the app is not installed; otherwise the app is started with the link. */
  private boolean share(String packageName, String title, String link) {
    if (!isInstalled(packageName)) {
      return false;
    }
    context.startActivity(new Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .setPackage(packageName)
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .putExtra(Intent.EXTRA_TEXT, link)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    return true;
  }

  private boolean isInstalled(String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  // No channel calls the config fetches of this interface; nothing is fetched here.
  @Override
  public void fetchAll(ErrorHelper.Reply<Boolean> callback) {
    callback.success(false);
  }

  @Override
  public void fetchWithKey(String sectionKey, String functionKey, ErrorHelper.Reply<Boolean> callback) {
    callback.success(false);
  }

  @Override
  public void fetchWithKeyAsync(String sectionKey, String functionKey, ErrorHelper.Reply<Boolean> callback) {
    callback.success(false);
  }
}
