package flutter.adview.plugin;

import ad.mediator.plugin.AdChannel;
import ad.mediator.plugin.AdMethodChannelReceiver;

import js.DefaultConstructorMarker;
import js.KotlinIntrinsics;

import kc.AdViewFactory;

import oq.FlutterPlugin;

import pq.ActivityAware;
import pq.ActivityPluginBinding;

import xq.BinaryMessenger;

/**
 * Bridges the Flutter engine and activity lifecycle to the ad delegate, the ad channel and a
 * platform view factory.
 */
public final class AdViewPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Static, so every plugin instance and engine attach share this same factory.
     */
    public static final AdViewFactory adViewFactory = new AdViewFactory();
    /**
     * Exposes the shared factory through an instance accessor as well as the static getter.
     */
    public static final Companion companion = new Companion(null);
    public final AdMethodChannelReceiver pluginDelegate = new AdMethodChannelReceiver();

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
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
        // Throws on a null binding before the delegate sees it.
        KotlinIntrinsics.checkNotNullParameter(binding, "binding");
        this.pluginDelegate.onAttachedToActivity(binding);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        KotlinIntrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        // The delegate is attached first, so it already holds the context, messenger and factory
        // when the channel registers.
        this.pluginDelegate.attach(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger(), adViewFactory);
        AdChannel.Companion channelCompanion = AdChannel.Companion;
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        KotlinIntrinsics.checkNotNullExpressionValue(messenger, "flutterPluginBinding.binaryMessenger");
        channelCompanion.register(messenger);
        BinaryMessenger viewMessenger = flutterPluginBinding.getBinaryMessenger();
        KotlinIntrinsics.checkNotNullExpressionValue(viewMessenger, "flutterPluginBinding.binaryMessenger");
        PlatformAdViewFactory viewFactory = new PlatformAdViewFactory(viewMessenger);
        // Flutter code must request platform views with this exact view type string.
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
        KotlinIntrinsics.checkNotNullParameter(binding, "binding");
        // Attaches again with nulls in place of the context, messenger and factory given on engine
        // attach.
        this.pluginDelegate.attach(null, null, null);
        AdChannel.Companion channelCompanion = AdChannel.Companion;
        BinaryMessenger messenger = binding.getBinaryMessenger();
        KotlinIntrinsics.checkNotNullExpressionValue(messenger, "binding.binaryMessenger");
        channelCompanion.unregister(messenger);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        KotlinIntrinsics.checkNotNullParameter(binding, "binding");
        this.pluginDelegate.onReattachedToActivityForConfigChanges(binding);
    }
}
