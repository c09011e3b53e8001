/*
 * Hosts a Flutter screen whose engine is built once per activity instance, on the first
 * provideFlutterEngine call, from the application context with the route "/video_loading" and with
 * a file picker plugin and an app plugin attached. The nested launcher starts this activity for a
 * result through a one-off ActivityResultRegistry entry. It then hands the returned
 * "flutter_result" string extra, or null, to a callback supplied by the caller.
 */
package com.dravovio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import bindings.EngineBindings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.mr.flutter.plugin.filepicker.FilePickerPlugin;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.Unit;

import flutterplugin.AppPlugin;

import app.log.AppLogger;

public final class FlutterCacheEngineActivity extends FlutterFragmentActivity {
    /**
     * Holds the FlutterEngine; Kotlin's default lazy runs EngineProvider under a lock on the first
     * getValue and returns the same engine afterwards.
     */
    private final Lazy engineDelegate;

    public FlutterCacheEngineActivity() {
        engineDelegate = LazyKt.lazy(new EngineProvider());
    }

    /**
     * The cast is needed because the Lazy field is declared without a type argument.
     */
    private final FlutterEngine getEngine() {
        return (FlutterEngine) engineDelegate.getValue();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Throws if the framework passes a null bundle; super runs first so the restore completes
        // before finish.
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Close instead of resuming after a state restore.
        finish();
    }

    /**
     * The context argument is ignored; the engine is built from the application context inside
     * EngineProvider.
     */
    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return getEngine();
    }

    private final class EngineProvider extends Lambda<FlutterEngine> implements Function0<FlutterEngine> {
        public EngineProvider() {
            super(0);
        }

        @Override
        public final FlutterEngine invoke() {
            Context applicationContext = FlutterCacheEngineActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            // The trailing 122 and null go to EngineBindings' defaults-taking constructor
            // unchanged.
            FlutterEngine engine = new EngineBindings(applicationContext,null, "/video_loading", null, null, null, false, 122, null).getEngine();
            // Plugins are added right after creation, so every engine this provider returns
            // carries both.
            engine.getPlugins().add(new FilePickerPlugin());
            engine.getPlugins().add(new AppPlugin());
            return engine;
        }
    }

    public static final class CacheEngineLauncher {

        /**
         * Static so the registry callback can call it; a null result intent or a missing extra
         * both reach the callback as null.
         */
        public static final void deliverResult(Function1<Object,Unit> pageCallback, ActivityResult it) {
            Intrinsics.checkNotNullParameter(pageCallback, "$pageCallback");

            // Pass the returned result extra, if any, to the callback
            Intent data = it.getData();
            pageCallback.invoke(data != null ? data.getStringExtra("flutter_result") : null);
        }

        /**
         * cachedEngineId and cachedEngineType are not null-checked and are put into the intent and
         * log as given.
         */
        public final void launch(ComponentActivity activity, String cachedEngineId, String cachedEngineType, boolean isTransparent, Function1<Object,Unit> pageCallback) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(pageCallback, "pageCallback");

            Intent intent = new Intent(activity, FlutterCacheEngineActivity.class);
            intent.putExtra("m_cached_engine_id", cachedEngineId);
            intent.putExtra("m_cached_engine_type", cachedEngineType);
            AppLogger.info("FlutterCacheEngineActivity","cachedEngineId:" + cachedEngineId + ": "+ cachedEngineType);
            // The background mode is stored by its enum name rather than as the enum itself.
            intent.putExtra("background_mode", (isTransparent ? FlutterActivityLaunchConfigs.BackgroundMode.transparent : FlutterActivityLaunchConfigs.BackgroundMode.opaque).name());
            // A fresh launcher is registered on every launch, under a key of its own, and
            // unregistered when its result arrives.
            AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
            // The AtomicReference lets the result lambda reach the launcher that the register call
            // is still producing; a random UUID keeps each key from clashing with earlier
            // registrations.
            launcher.set(activity.getActivityResultRegistry().register("activity_rq#" + UUID.randomUUID(), new ActivityResultContracts.StartActivityForResult(),
                    it -> {
                        // Unregistering before delivering frees the key even if the callback
                        // throws.
                        launcher.get().unregister();
                        deliverResult(pageCallback, it);
                    }));
            Intrinsics.checkNotNullExpressionValue(launcher.get(), "activity.activityResultR…ER_RESULT))\n            }");
            launcher.get().launch(intent);
        }
    }

    /**
     * Single shared instance through which callers reach launch, much like a Kotlin companion
     * object.
     */
    public static final CacheEngineLauncher Companion = new CacheEngineLauncher();
}
