// Stand-in for Flutter's PlatformView: an Android view that Dart places in its widget tree.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
  View getView();

  void dispose();
}
