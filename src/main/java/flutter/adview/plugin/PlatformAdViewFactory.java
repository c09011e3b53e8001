package flutter.adview.plugin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Makes the "platform_ad_view" views in which Dart places native ads: each is an empty container
 * until a native ad view is put in it.
 */
public final class PlatformAdViewFactory extends PlatformViewFactory {
    public PlatformAdViewFactory(BinaryMessenger messenger) {
        super(new StandardMessageCodec());
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        FrameLayout container = new FrameLayout(context);
        return new PlatformView() {
            @Override
            public View getView() {
                return container;
            }

            @Override
            public void dispose() {
                container.removeAllViews();
            }
        };
    }
}
