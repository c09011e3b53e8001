// Stand-in for Flutter's FlutterEngine: it runs no Dart; it holds the messenger, the initial route
// and the plugins attached to it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final NavigationChannel navigationChannel = new NavigationChannel();
  private final PluginRegistry plugins;

  /** No Dart VM starts, so dartVmArgs go nowhere; no generated registrant exists to register. */
  public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
    plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public NavigationChannel getNavigationChannel() {
    return navigationChannel;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  /** Detaches every plugin. */
  public void destroy() {
    plugins.removeAll();
  }
}
