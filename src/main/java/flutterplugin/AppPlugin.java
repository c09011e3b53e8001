/*
 * Registers the app's host APIs on each Flutter engine it attaches to, and clears them on detach,
 * keyed by that engine's messenger. The set of attached messengers is static, so a global event
 * sent from one engine's Dart is relayed to every attached engine, the sender included. Attach and
 * detach must pair up for each messenger, or the set keeps a gone engine or misses a live one.
 */
package flutterplugin;

import android.content.Context;
import android.os.SystemClock;

import app.pigeon.ActivationInfoApiSetup;
import app.pigeon.FeatureLoginAuthApiSetup;
import app.pigeon.FlutterCastScreenApi;
import app.pigeon.GlobalEventBus;
import app.pigeon.GlobalEventBusSenderApi;
import app.pigeon.MediaMetaInfoApi;
import app.pigeon.NativeCastScreenApiSetup;
import app.pigeon.NativeDownloadCountApi;
import app.pigeon.NativeNavigatorApi;
import app.pigeon.PLogApiSetup;
import app.pigeon.RemoteConfigApiSetup;
import app.pigeon.ShareKitPigeon;
import app.pigeon.ShortcutApi;
import app.pigeon.StatisticsApi;
import app.pigeon.SystemClockApi;

import download.DownloadTaskRepository;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import rm.PlayerConfigProvider;

/** The app's own plugin: it connects Dart's pigeon channels to their host APIs on each engine. */
public class AppPlugin implements FlutterPlugin {
  /** The messengers of the engines this plugin is attached to. */
  private static final Set<BinaryMessenger> ENGINES = new CopyOnWriteArraySet<>();

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    BinaryMessenger messenger = binding.getBinaryMessenger();
    Context context = binding.getApplicationContext();
    // Added before the event bus sender is set up, so an event fired right after attaching already
    // reaches this engine too.
    ENGINES.add(messenger);
    // Dart's clock reads the time since boot, which counts deep sleep and is not moved by
    // wall-clock changes.
    SystemClockApi.setUp(messenger, SystemClock::elapsedRealtime);
    PLogApiSetup.setUp(messenger, new PLogApiImpl());
    RemoteConfigApiSetup.setUp(messenger, new PlayerConfigProvider(messenger));
    ShareKitPigeon.setUp(messenger, new ShareKitApiImpl(context));
    ShortcutApi.setUp(messenger, new ShortcutApiImpl(context));
    StatisticsApi.setUp(messenger, new StatisticsApiImpl());
    ActivationInfoApiSetup.setUp(messenger, new ActivationInfoHost(context));
    FeatureLoginAuthApiSetup.setUp(messenger, new AuthHost(context));
    GlobalEventBusSenderApi.setUp(messenger, AppPlugin::relay);
    MediaMetaInfoApi.setUp(messenger, new MediaMetaInfoHost());
    // Casting is out of the build, so the app is never casting.
    NativeCastScreenApiSetup.setUp(messenger, () ->
        new FlutterCastScreenApi.CastStatusSender(messenger).sendUpdateCastStatus(false, reply -> {}));
    // One shared repository answers the download counts for every engine.
    NativeDownloadCountApi.setUp(messenger, DownloadTaskRepository.INSTANCE);
    NativeNavigatorApi.setUp(messenger, new NavigatorHost(context, messenger));
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    BinaryMessenger messenger = binding.getBinaryMessenger();
    // The copy-on-write set lets this removal run while relay is iterating; a relay already under
    // way still uses its earlier snapshot.
    ENGINES.remove(messenger);
    // Passing null removes each channel's handler; the list mirrors the attach list, so no channel
    // keeps a host made for this engine.
    SystemClockApi.setUp(messenger, null);
    PLogApiSetup.setUp(messenger, null);
    RemoteConfigApiSetup.setUp(messenger, null);
    ShareKitPigeon.setUp(messenger, null);
    ShortcutApi.setUp(messenger, null);
    StatisticsApi.setUp(messenger, null);
    ActivationInfoApiSetup.setUp(messenger, null);
    FeatureLoginAuthApiSetup.setUp(messenger, null);
    GlobalEventBusSenderApi.setUp(messenger, null);
    MediaMetaInfoApi.setUp(messenger, null);
    NativeCastScreenApiSetup.setUp(messenger, null);
    NativeDownloadCountApi.setUp(messenger, null);
    NativeNavigatorApi.setUp(messenger, null);
  }

  /** Hands an event fired on one engine to every engine. */
  private static void relay(GlobalEventBus.GlobalEvent event) {
    // Each engine gets a new receiver over its own messenger, and the reply is ignored.
    for (BinaryMessenger messenger : ENGINES) {
      new GlobalEventBus.GlobalEventBusReceiver(messenger).onReceive(event, reply -> {});
    }
  }
}
