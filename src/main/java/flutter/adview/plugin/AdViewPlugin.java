/*
 * Connects the shared method-channel delegate to a Flutter engine and its host activity. Engine
 * attach hands the application context, messenger and a static view factory to the delegate, then
 * registers the ad channel and a platform view factory. Engine detach passes nulls to the delegate
 * and unregisters the channel. Activity lifecycle callbacks are forwarded to the delegate
 * unchanged.
 */
package flutter.adview.plugin;

import ad.mediator.plugin.AdChannel;
import ad.mediator.plugin.AdMethodChannelReceiver;

import kotlin.jvm.internal.Intrinsics;

import kc.AdViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import io.flutter.plugin.common.BinaryMessenger;

public final class AdViewPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Static, so every plugin instance and engine shares one factory; the Companion accessor
     * returns this same object.
     */
    public static final AdViewFactory adViewFactory = new AdViewFactory();
    public static final Companion companion = new Companion();
    public final AdMethodChannelReceiver pluginDelegate = new AdMethodChannelReceiver();

    public static final class Companion {
        public Companion() {
        }

        public final AdViewFactory getAdViewFactory() {
            return AdViewPlugin.getAdViewFactory();
        }
    }

    public AdViewPlugin() {
    }

    public static final AdViewFactory getAdViewFactory() {
        return adViewFactory;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Kotlin's null checks throw at once when the engine passes null, instead of failing later
        // inside the delegate.
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.pluginDelegate.onAttachedToActivity(binding);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        this.pluginDelegate.attach(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger(), adViewFactory);
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "flutterPluginBinding.binaryMessenger");
        AdChannel.Companion.register(messenger);
        BinaryMessenger viewMessenger = flutterPluginBinding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(viewMessenger, "flutterPluginBinding.binaryMessenger");
        // Views are built over the same engine messenger as the ad channel.
        PlatformAdViewFactory viewFactory = new PlatformAdViewFactory(viewMessenger);
        // Dart code must request this exact view type string to get these views.
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("platform_ad_view", viewFactory);
    }

    @Override
    public void onDetachedFromActivity() {
        this.pluginDelegate.onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        this.pluginDelegate.onDetachedFromActivityForConfigChanges();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Mirrors onAttachedToEngine: nulls replace the context, messenger and factory given
        // there, and the channel registered on the messenger is unregistered.
        this.pluginDelegate.attach(null, null, null);
        BinaryMessenger messenger = binding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "binding.binaryMessenger");
        AdChannel.Companion.unregister(messenger);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.pluginDelegate.onReattachedToActivityForConfigChanges(binding);
    }
}
