// Stand-in for Flutter's PlatformViewFactory: makes the platform views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;

import xq.i_2;

public abstract class PlatformViewFactory {
  /** The codec that decodes the creation arguments Dart sends with each view. */
  private final i_2<Object> createArgsCodec;

  public PlatformViewFactory(i_2<Object> createArgsCodec) {
    this.createArgsCodec = createArgsCodec;
  }

  public abstract PlatformView create(Context context, int viewId, Object args);
}
