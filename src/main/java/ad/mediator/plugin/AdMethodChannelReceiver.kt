/*
 * Connects a Flutter method channel named "ad_mediator" to an AdMediator. attach sets up the
 * channel handler, the messenger, a softly held context and the mediator. The four ActivityAware
 * callbacks keep the current Activity up to date. onMethodCall picks a branch by method name,
 * reads its arguments from a map and replies through MethodChannel.Result. Many branches reply
 * from a MainScope coroutine, which runs on the main thread. attach must receive a non-null
 * mediator and messenger before calls can arrive; otherwise the channel handler is removed.
 */
package ad.mediator.plugin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
import bugreport.BugReport
import app.log.AppLogger
import flutter.adview.plugin.AdViewManager
import flutter.adview.plugin.adInfoToMap
import flutter.adview.plugin.adResultToMap
import flutter.adview.plugin.errorResultToMap
import ads.AdShowResult
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.SoftReference
import admediator.AdMediator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AdMethodChannelReceiver
    : ActivityAware,
      MethodChannel.MethodCallHandler {

    private var activity: Activity? = null
    // The context is held softly so this receiver does not keep it alive. Branches that need it
    // reply false once the reference has been cleared or was never set.
    private var contextRef: SoftReference<Context>? = null
    private var mediator: AdMediator? = null

    private var channel: MethodChannel? = null
    private val channelName = "ad_mediator"

    private var messenger: BinaryMessenger? = null

    fun attach(
        context: Context?,
        binaryMessenger: BinaryMessenger?,
        mediator: AdMediator?
    ) {
        // AdViewManager is set up only when the context is an Application; an Activity or any
        // other Context skips this step.
        if (context is Application) {
            AdViewManager.init(context)
        }
        // Both a mediator and a messenger are needed to register the handler. If either is null,
        // the handler of any earlier channel is removed and the channel is dropped.
        if (mediator != null && binaryMessenger != null) {
            channel = MethodChannel(binaryMessenger, channelName).also {
                it.setMethodCallHandler(this)
            }
        } else {
            channel?.setMethodCallHandler(null)
            channel = null
        }
        // The messenger is stored even when it is null; in that case preloadAd later passes a null
        // config.
        this.messenger = binaryMessenger
        if (context != null) {
            contextRef = SoftReference(context)
        } else {
            contextRef?.clear()
            contextRef = null
        }
        this.mediator = mediator
    }

    // These callbacks replace or clear activity. initialize hands the mediator a lambda rather
    // than the value, so the mediator reads whichever activity is current at the time it calls it.
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arg: Map<*, *>? = call.arguments as? Map<*, *>
        // uptimeMillis is monotonic, so the cost logged below is not affected by changes to the
        // wall clock.
        val startMethodTime = SystemClock.uptimeMillis()
        when (call.method) {
            "initialize" -> {
                val context = contextRef?.get()
                if (arg == null || context == null) {
                    result.success(false)
                    return
                }
                // A missing configUrl becomes an empty string, and a missing isDebug defaults to
                // true.
                val configUrl = arg["configUrl"] as? String ?: ""
                val isDebug = arg["isDebug"] as? Boolean ?: true
                // When mediator is null the call is skipped, but the reply is still true.
                mediator?.initialize(context, configUrl, isDebug, { activity })
                result.success(true)
            }

            "initParameters" -> {
                val context = contextRef?.get()
                if (arg == null || context == null) {
                    result.success(false)
                    return
                }
                MainScope().launch {
                    val isOpenUMP = arg["isOpenUMP"] as? Boolean ?: false
                    val isDebugUMP = arg["isDebugUMP"] as? Boolean ?: false
                    val isEEAInDebug = arg["isEEAInDebug"] as? Boolean ?: false
                    // A value that is not a list is replaced with an empty list.
                    val testDeviceIdentifiersInDebug =
                        arg["testDeviceIdentifiersInDebug"] as? List<*> ?: emptyList<Any>()
                    mediator?.initParameters(
                        activity,
                        context,
                        isOpenUMP,
                        isDebugUMP,
                        isEEAInDebug,
                        testDeviceIdentifiersInDebug
                    )
                    result.success(true)
                }
            }

            "isReady" -> {
                // Replies true whatever the state of the mediator or the context.
                result.success(true)
            }

            // 广告接口

            "preloadAd" -> {
                // This checks the reference object, not what it points to, so a cleared soft
                // reference still passes.
                if (arg == null || contextRef == null) {
                    result.success(null)
                    return
                }
                val placementId = arg["placementId"] as? String ?: ""
                val format = arg["format"] as? String ?: "unknown"
                val ext: Map<*, *>? = arg["ext"] as? Map<*, *>
                val config = messenger?.let { messenger ->
                    AdConfig.create(messenger)
                }
                MainScope().launch {
                    // The inner catch turns an OutOfMemoryError into a bug-report event that
                    // records the thread count, and yields null. The outer catch replies null for
                    // any other throwable, so the Dart call still completes, and then rethrows it
                    // into the coroutine.
                    val adResult = try {
                        try {
                            mediator?.preloadAd(placementId, format, ext, config)
                        } catch (e: OutOfMemoryError) {
                            BugReport.event("bug_report")
                                .put(
                                    "ad_oom",
                                    "thread size: ${Thread.getAllStackTraces().size}"
                                )
                                .send()
                            null
                        }
                    } catch (e: Throwable) {
                        result.success(null)
                        throw e
                    }
                    // A null mediator or a null ad result both reply success(null).
                    result.success(adResult?.adResultToMap())
                }
            }

            "allPlacementList" -> {
                MainScope().launch {
                    result.success(
                        mediator?.allPlacementList() ?: emptyList<String>()
                    )
                }
            }

            "allAdInfo" -> {
                MainScope().launch {
                    // With a null mediator this replies null, while allPlacementList replies an
                    // empty list.
                    result.success(mediator?.allAdInfo()?.map { it.adInfoToMap() })
                }
            }

            "removeAd" -> {
                if (arg == null) {
                    result.success(false)
                    return
                }
                MainScope().launch {
                    val adKeyList = arg["ad_key_list"] as? List<*> ?: emptyList<Any>()
                    val isRemoveNativeView = arg["is_remove_native_view"] as? Boolean ?: true
                    mediator?.removeAd(adKeyList as List<String>, isRemoveNativeView)
                    result.success(true)
                }
            }

            "showFullScreenAd" -> {
                MainScope().launch {
                    // activity is read once, so the null check and the show call use the same
                    // instance.
                    val currentActivity = activity
                    // Error codes: -8 means no arguments, -9 means no activity, -10 means a null
                    // mediator. Successful results pass through errorResultToMap as well.
                    val ret = if (arg == null) {
                        AdShowResult(-8, "arg is null")
                            .errorResultToMap()
                    } else if (currentActivity == null) {
                        AdShowResult(-9, "activity is null")
                            .errorResultToMap()
                    } else {
                        val adKey = arg["adKey"] as? String ?: ""
                        val ext = arg["ext"] as? Map<*, *>
                        (mediator?.showFullScreenAd(currentActivity, adKey, ext)
                            ?: AdShowResult(-10, "plugin is null"))
                            .errorResultToMap()
                    }
                    result.success(ret)
                }
            }

            "createNativeAdView" -> {
                // This branch runs synchronously, with no coroutine. A missing or empty adKey or
                // layoutName gives -8. A null mediator gives a null ret, so the reply is
                // success(null).
                val ret = if (arg == null) {
                    AdShowResult(-8, "arg is null")
                } else {
                    val adKey = arg["adKey"] as? String
                    val layoutName = arg["layoutName"] as? String
                    val localeName = arg["localeName"] as? String ?: ""
                    if (adKey.isNullOrEmpty() || layoutName.isNullOrEmpty()) {
                        AdShowResult(-8, "adKey or  is null")
                    } else {
                        mediator?.createNativeAdView(adKey, layoutName, localeName)
                    }
                }
                result.success(ret?.errorResultToMap())
            }

            else -> {
                // Method names not handled above get notImplemented, which tells the Dart side
                // there is no handler for that name.
                result.notImplemented()
            }
        }
        // Branches that return early skip this log. For launched branches, the cost covers only
        // the dispatch, not the coroutine's work.
        AppLogger.info("AndroidAdMediatorPlugin",
            "${call.method}, cost=${SystemClock.uptimeMillis() - startMethodTime}")
    }
}
