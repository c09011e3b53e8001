// Stand-in for Flutter's FlutterActivityLaunchConfigs.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
  public enum BackgroundMode {
    opaque,
    transparent
  }
}
