package flutterplugin;

import android.content.Context;
import android.os.SystemClock;

import app.pigeon.PLogApiSetup;
import app.pigeon.RemoteConfigApiSetup;
import app.pigeon.ShareKitPigeon;
import app.pigeon.ShortcutApi;
import app.pigeon.StatisticsApi;
import app.pigeon.SystemClockApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import rm.PlayerConfigProvider;

/** The app's own plugin: it connects Dart's pigeon channels to their host APIs on each engine. */
public class AppPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    BinaryMessenger messenger = binding.getBinaryMessenger();
    Context context = binding.getApplicationContext();
    SystemClockApi.setUp(messenger, SystemClock::elapsedRealtime);
    PLogApiSetup.setUp(messenger, new PLogApiImpl());
    RemoteConfigApiSetup.setUp(messenger, new PlayerConfigProvider(messenger));
    ShareKitPigeon.setUp(messenger, new ShareKitApiImpl(context));
    ShortcutApi.setUp(messenger, new ShortcutApiImpl(context));
    StatisticsApi.setUp(messenger, new StatisticsApiImpl());
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    BinaryMessenger messenger = binding.getBinaryMessenger();
    SystemClockApi.setUp(messenger, null);
    PLogApiSetup.setUp(messenger, null);
    RemoteConfigApiSetup.setUp(messenger, null);
    ShareKitPigeon.setUp(messenger, null);
    ShortcutApi.setUp(messenger, null);
    StatisticsApi.setUp(messenger, null);
  }
}
