package flutterplugin;

import android.os.SystemClock;

import app.pigeon.SystemClockApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

/** The app's own plugin: it connects Dart's pigeon channels to their host APIs on each engine. */
public class AppPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    BinaryMessenger messenger = binding.getBinaryMessenger();
    SystemClockApi.setUp(messenger, SystemClock::elapsedRealtime);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    BinaryMessenger messenger = binding.getBinaryMessenger();
    SystemClockApi.setUp(messenger, null);
  }
}
