// Stand-in for Flutter's PlatformViewFactory: makes the platform views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
  /** The codec that decodes the creation arguments Dart sends with each view. */
  private final MessageCodec<Object> createArgsCodec;

  public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    this.createArgsCodec = createArgsCodec;
  }

  public abstract PlatformView create(Context context, int viewId, Object args);
}
