/*
 * Shows a Flutter route passed in by the launcher, building one EngineBindings per activity
 * instance from the "route" and "args" intent extras the first time the engine is requested.
 * DialogEngineLauncher serializes the caller's argument map with MapSerializer and picks an opaque
 * or transparent background. It starts the activity through a one-off ActivityResultRegistry entry
 * and passes the "flutter_result" extra, or null, back to the callback.
 */
package com.dravovio.app.ui;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import bindings.EngineBindings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import serialize.MapSerializer;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.Unit;

import kotlin.collections.MapsKt;

import app.log.AppLogger;

public final class FlutterDialogEngineActivity extends FlutterFragmentActivity {
    /**
     * Lazy of EngineBindings, so the intent is read only when provideFlutterEngine first asks for
     * the engine.
     */
    private final Lazy engineBindingsDelegate;

    public FlutterDialogEngineActivity() {
        engineBindingsDelegate = LazyKt.lazy(new BindingsProvider());
    }

    private final EngineBindings getEngineBindings() {
        return (EngineBindings) engineBindingsDelegate.getValue();
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Each activity instance gets its own bindings, and this returns their engine.
        return getEngineBindings().getEngine();
    }

    private final class BindingsProvider extends Lambda<EngineBindings> implements Function0<EngineBindings> {

        public BindingsProvider() {
            super(0);
        }

        @Override
        public final EngineBindings invoke() {
            // Uses the activity itself as the context, not the application context.
            Context context = FlutterDialogEngineActivity.this;
            String route = FlutterDialogEngineActivity.this.getIntent().getStringExtra("route");
            // Throws a NullPointerException if the intent lacks a "route" extra, so launching
            // without the launcher fails here.
            Intrinsics.checkNotNull(route);
            String args = FlutterDialogEngineActivity.this.getIntent().getStringExtra("args");
            // A missing "args" extra becomes an empty string rather than null.
            if (args == null) {
                args = "";
            }
            // The trailing 112 and null go to EngineBindings' defaults-taking constructor
            // unchanged.
            return new EngineBindings(context, "main", route, args, null, null, false, 112, null);
        }
    }

    public static final class DialogEngineLauncher {
        /**
         * Bits in defaultsMask select defaults: 4 replaces args with an empty map, 8 sets
         * argsSuffix to null, and 16 sets isTransparent to false. For example, a mask of 12 yields
         * an empty map and a null suffix but keeps the given isTransparent, while marker is
         * ignored.
         */
        public static /* synthetic */ void launch$default(DialogEngineLauncher dialogEngineLauncher, ComponentActivity componentActivity, String route, Map args, String argsSuffix, boolean isTransparent, Function1 pageCallback, int defaultsMask, Object marker) {
            dialogEngineLauncher.launch(componentActivity, route, (defaultsMask & 4) != 0 ? MapsKt.emptyMap() : args, (defaultsMask & 8) != 0 ? null : argsSuffix, (defaultsMask & 16) != 0 ? false : isTransparent, pageCallback);
        }

        /**
         * A null result intent or a missing extra both reach the callback as null.
         */
        public static final void deliverResult(Function1<Object,Unit> pageCallback, ActivityResult it) {
            Intrinsics.checkNotNullParameter(pageCallback, "$pageCallback");

            // Pass the returned result extra, if any, to the callback
            Intent data = it.getData();
            pageCallback.invoke(data != null ? data.getStringExtra("flutter_result") : null);
        }

        /**
         * args must be non-null and is turned into a single string extra, which BindingsProvider
         * reads back as "args".
         */
        public final void launch(ComponentActivity activity, String route, Map<String, ?> args, String argsSuffix, boolean isTransparent, Function1<Object,Unit> pageCallback) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(route, "route");
            Intrinsics.checkNotNullParameter(args, "args");
            Intrinsics.checkNotNullParameter(pageCallback, "pageCallback");

            Intent intent = new Intent(activity, FlutterDialogEngineActivity.class);
            intent.putExtra("route", route);
            String serializedArgs = MapSerializer.serialize(args);
            intent.putExtra("args", serializedArgs);
            // The log line carries the route and the full serialized args.
            AppLogger.info("FlutterDialogEngineActivity", "route:"+ route + ",args:" + serializedArgs);
            intent.putExtra("background_mode", (isTransparent ? FlutterActivityLaunchConfigs.BackgroundMode.transparent : FlutterActivityLaunchConfigs.BackgroundMode.opaque).name());
            // A new launcher is registered on each call, under a key of its own, and unregistered
            // when its result arrives.
            AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
            // The AtomicReference lets the callback unregister the very launcher being registered,
            // and the UUID key keeps concurrent launches apart.
            launcher.set(activity.getActivityResultRegistry().register("activity_rq#" + UUID.randomUUID(), new ActivityResultContracts.StartActivityForResult(),
                    it -> {
                        // Unregistering first releases the key even if the callback throws.
                        launcher.get().unregister();
                        deliverResult(pageCallback, it);
                    }));
            Intrinsics.checkNotNullExpressionValue(launcher.get(), "activity.activityResultR…ER_RESULT))\n            }");
            launcher.get().launch(intent);
        }
    }

    /**
     * Single shared instance through which callers reach launch and launch$default.
     */
    public static final DialogEngineLauncher Companion = new DialogEngineLauncher();
}
