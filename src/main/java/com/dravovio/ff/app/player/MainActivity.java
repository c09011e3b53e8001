package com.dravovio.ff.app.player;

import flutter.adview.plugin.AdViewPlugin;
import flutterplugin.AppPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** The launcher: it hosts the main Flutter engine with the app's plugins. */
public class MainActivity extends FlutterFragmentActivity {
  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new AppPlugin());
    flutterEngine.getPlugins().add(new AdViewPlugin());
  }
}
