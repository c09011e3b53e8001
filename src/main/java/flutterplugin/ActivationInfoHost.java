package flutterplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dravovio.app.plugin.ActivationInfo;

import java.util.UUID;

/** The app's install and channel details for Dart, kept in the app's preferences. */
public final class ActivationInfoHost implements ActivationInfo.ActivationInfoHostApi {
  private static final String VERSION = "version";
  private static final String LAST_VERSION = "last_version";
  private static final String CHANNEL = "channel";
  private static final String GAME = "game";
  private static final String COMPANY = "company";
  private static final String IDFV = "idfv";

  private final Context context;
  private final SharedPreferences prefs;

  ActivationInfoHost(Context context) {
    this.context = context;
    this.prefs = prefs(context);
  }

  /** At the app's start: the version seen at the previous start becomes the last version. */
  public static void onAppStart(Context context) {
    SharedPreferences prefs = prefs(context);
    prefs.edit()
        .putString(LAST_VERSION, prefs.getString(VERSION, null))
        .putString(VERSION, packageInfo(context).versionName)
        .apply();
  }

  @Override
  public String lastVersion() {
    return prefs.getString(LAST_VERSION, null);
  }

  @Override
  public void correctChannelInfo(String channel, String game, String company) {
    prefs.edit().putString(CHANNEL, channel).putString(GAME, game).putString(COMPANY, company).apply();
  }

  @Override
  public Long getInstallTime() {
    return packageInfo(context).firstInstallTime;
  }

  @Override
  public String getChannel() {
    return prefs.getString(CHANNEL, null);
  }

  /** The advertising id belongs to the ad service, which is not rebuilt here: there is none. */
  @Override
  public String getIdfaAfterRequest() {
    return null;
  }

  /** An id for this app on this device, made on first use and kept until clearIdfvInApp. */
  @Override
  public synchronized String getIdfv() {
    String id = prefs.getString(IDFV, null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString(IDFV, id).apply();
    }
    return id;
  }

  @Override
  public synchronized Boolean clearIdfvInApp() {
    return prefs.edit().remove(IDFV).commit();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("activation_info", Context.MODE_PRIVATE);
  }

  private static PackageInfo packageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
