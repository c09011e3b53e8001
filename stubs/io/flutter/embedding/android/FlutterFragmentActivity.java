// Stand-in for Flutter's FlutterFragmentActivity: it shows no Flutter UI. It takes the engine from
// provideFlutterEngine (or makes its own), lets the subclass configure it, and attaches the
// engine's ActivityAware plugins to itself while it lives.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
  private FlutterEngine flutterEngine;
  private boolean ownsEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = provideFlutterEngine(this);
    if (flutterEngine == null) {
      flutterEngine = new FlutterEngine(this, null, false);
      ownsEngine = true;
    }
    configureFlutterEngine(flutterEngine);
    flutterEngine.getPlugins().attachToActivity(this);
  }

  @Override
  protected void onDestroy() {
    flutterEngine.getPlugins().detachFromActivity();
    if (ownsEngine) {
      flutterEngine.destroy();
    }
    super.onDestroy();
  }

  /** An engine for this activity to use, or null to have it make its own. */
  public FlutterEngine provideFlutterEngine(Context context) {
    return null;
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }
}
