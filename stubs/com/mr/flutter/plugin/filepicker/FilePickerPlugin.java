// Stand-in for the third-party file_picker Flutter plugin (not served by any registry). The file
// picking happens on Dart's side of the plugin, which is not in this repo, so it registers nothing.
package com.mr.flutter.plugin.filepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FilePickerPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
