/*
 * Prepares and shows ads for a video player. When a player is created, it gathers item and
 * attribution info, preloads the pause native ad and the exit interstitial, and sets the
 * custom-user flag. For net-disk files it fetches that info with Util.requestFileDetail in a
 * coroutine; otherwise it reads the info cached in AdInfoStore. Later, showPauseAd asks the
 * Flutter ad manager for a cached native ad key, preloading and asking again if none is cached,
 * and showNativeAd inflates and binds that ad into the caller's container. Placement names are
 * rerouted by userType through resolvePlacement, so ascribeInfo has to be set before preloading or
 * showing.
 */
package app.isp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bg.AdManagerHolder
import com.dravovio.app.ad.SkinNativeAdView
import com.dravovio.app.bean.AscribeInfo
import com.dravovio.app.bean.ItemInfo
import com.dravovio.plus.android.R
import flutter.adview.plugin.AdViewPlugin
import app.ads.type.AdType
import jk.PlayerAdCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import mf.ItemMapBuilder
import ph.appContext
import rm.PlayerConfigProvider
import video.playback.ext.getNetdiskShareToken
import video.playback.ext.isNetDisk
import wj.PlayerUiEntity

class PlayerAdImpl : PlayerAdCallback {

    private val logTag = "PlayerAdImpl"
    private val defaultUserType = "Linkbox"

    /**
     * Set to null on every player creation and filled only on the cached-info path; getItemMap
     * returns it as is.
     */
    private var itemMap: Map<String, Any?>? = null
    private var itemInfo: ItemInfo? = null
    private var ascribeInfo: AscribeInfo? = null
    /**
     * Pending net-disk detail request, kept so that a new creation or a destroy can cancel it
     * before a late result overwrites the fields for another video.
     */
    private var detailJob: Job? = null

    /**
     * Wall-clock milliseconds of the last onPlayerCreate call.
     */
    var lastUpdateTime: Long = 0

    // 是否为自定义渠道用户（userType 非空且非默认值）
    var isCustomUser: Boolean = false
        private set

    /**
     * Computed once, on first access, from the app resources.
     */
    private val adSizeLazy: Lazy<Pair<Float, Float>> = lazy {
        appContext.resources.getDimension(R.dimen.w6) to appContext.resources.getDimension(
            R.dimen.v1
        )
    }

    override fun onPlayerCreate(playerUIEntity: PlayerUiEntity) {
        itemMap = null
        // Cancels the previous video's request before this creation possibly starts a new one.
        detailJob?.cancel()
        lastUpdateTime = System.currentTimeMillis()

        if (playerUIEntity.videoInfo.isNetDisk() && playerUIEntity.shouldRequestDetail()) {
            // 网盘文件需要重新请求接口获取相关信息
            val id = playerUIEntity.videoInfo.id
            // The launched body runs on the main thread. A new scope is made on each call, and
            // only the returned job is kept for cancellation.
            detailJob = MainScope().launch {
                Util.requestFileDetail(
                    id,
                    playerUIEntity.videoInfo.getNetdiskShareToken()
                )?.let { fileDetail ->
                    val tmpItemInfo = fileDetail.itemInfo ?: return@launch
                    itemInfo = tmpItemInfo


                    // The store is updated first and then read back, so this instance and
                    // ItemMapBuilder see the same value. ascribeInfo must be set before
                    // applyItemMap, because applyItemMap and resolvePlacement read it.
                    AdInfoStore.setAscribeInfo(fileDetail.ascribeInfo)
                    ascribeInfo = AdInfoStore.getAscribeInfo()

                    applyItemMap(ItemMapBuilder.build(tmpItemInfo, AdInfoStore.getAscribeInfo()))
                }
            }
        } else {
            // 否则直接用 AdInfoStore 缓存的数据更新
            ascribeInfo = AdInfoStore.getAscribeInfo()
            itemInfo = AdInfoStore.getItemInfo()
            itemMap = ItemMapBuilder.build(itemInfo, AdInfoStore.getAscribeInfo())
            applyItemMap(itemMap)
        }
    }

    override fun onPlayerDestroy(): Boolean {
        detailJob?.cancel()
        itemInfo = null
        ascribeInfo = null
        return false
    }

    override fun onPlaybackChanged(first: Boolean, second: Boolean, third: Boolean) {
    }

    override fun onPlayerReset() {
    }

    override fun setListener(listener: (Int) -> Unit) {
    }

    override fun showPauseAd(
        mode: Int,
        container: ViewGroup,
        isCanShowAd: () -> Boolean,
        clickCallback: (Boolean) -> Unit
    ) {
        // Only modes 0 and 1 show a pause ad; any other mode does nothing.
        if (mode == 0 || mode == 1) {
            val placementId = resolvePlacement("video_pause_native")

            // A null or empty key in the callback means no native ad is cached for this placement.
            AdManagerHolder.flutterAdManager?.getAdKey(
                placementId,
                AdType.NATIVE.lowerName
            ) { adKey ->
                if (adKey == null || adKey.isEmpty()) {
                    // After preloading, the key is requested a second time only when canShow is
                    // true; a false or null result shows nothing.
                    AdManagerHolder.flutterAdManager?.preloadAd(
                        placementId,
                        AdType.NATIVE.lowerName,
                        ItemMapBuilder.build(itemInfo, AdInfoStore.getAscribeInfo())
                    ) { canShow ->
                        if (canShow == true) {
                            AdManagerHolder.flutterAdManager?.getAdKey(
                                placementId,
                                AdType.NATIVE.lowerName
                            ) { newAdKey ->
                                showNativeAd(newAdKey, container, isCanShowAd, clickCallback)
                            }
                        }
                    }
                } else {
                    showNativeAd(adKey, container, isCanShowAd, clickCallback)
                }

            }
        }
    }

    /**
     * Used by both creation paths, so isCustomUser follows the current ascribeInfo. For example, a
     * userType of "Linkbox" or an empty one gives false, and any other userType gives true. The
     * preload results are ignored.
     */
    private fun applyItemMap(itemMap: Map<String, Any?>?) {
        val userType = ascribeInfo?.userType ?: ""
        isCustomUser = userType.isNotEmpty() && userType != defaultUserType

        AdManagerHolder.flutterAdManager?.preloadAd(
            resolvePlacement("video_pause_native"),
            AdType.NATIVE.lowerName,
            itemMap
        ) {
        }

        AdManagerHolder.flutterAdManager?.preloadAd(
            resolvePlacement("video_exit_interstitial"),
            AdType.INTERSTITIAL.lowerName,
            itemMap
        ) {
        }
    }


    private fun showNativeAd(
        adKey: String?,
        container: ViewGroup,
        isCanShowAd: () -> Boolean,
        clickCallback: (Boolean) -> Unit
    ) {
        // isCanShowAd is checked here, at display time, because the key may arrive asynchronously
        // after preloading. If either check fails, nothing is shown and nothing is preloaded.
        if (!adKey.isNullOrEmpty() && isCanShowAd()) {
            val adManager = AdViewPlugin.adViewFactory.getNativeAd(adKey)
            if (adManager != null) {
                // The container's tag records the ad it currently shows. When the same ad is bound
                // again, the method returns early, skipping the rebind and the re-preload below.
                if (container.tag == adManager) {
                    return
                }

                val adView = LayoutInflater.from(container.context)
                    .inflate(R.layout.cq, container, false)
                container.removeAllViews()
                container.addView(
                    adView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                container.visibility = View.VISIBLE

                // Resizes the container to fixed resource dimensions after the ad view has been
                // added.
                container.layoutParams = container.layoutParams.apply {
                    width = appContext.resources.getDimensionPixelSize(R.dimen.xq)
                    height = appContext.resources.getDimensionPixelSize(R.dimen.vn)
                }
                // Stored so that the duplicate check above works on the next call.
                container.tag = adManager

                val nativeAdView: SkinNativeAdView = adView.findViewById(R.id.xo)
                nativeAdView.bindAd(adManager)
                nativeAdView.setOnAdActionListener {
                    clickCallback(it)
                }
            }

            // 重新预加载广告，保证有缓存
            AdManagerHolder.flutterAdManager?.preloadAd(
                resolvePlacement("video_pause_native"),
                AdType.NATIVE.lowerName,
                emptyMap()
            ) {

            }
        }
    }

    fun getItemMap(): Map<String, Any?>? {
        return itemMap
    }

    /**
     * Changes only this instance's copy, which resolvePlacement and applyItemMap read; AdInfoStore
     * is not changed.
     */
    fun setAscribeInfo(ascribeInfo: AscribeInfo?) {
        this.ascribeInfo = ascribeInfo
    }

    fun getAscribeInfo(): AscribeInfo? {
        return ascribeInfo
    }

    /**
     * 根据 ascribeInfo.userType 将 placement ID 路由到渠道专用占位
     * 未命中时返回通用 placement ID
     */
    private fun resolvePlacement(basePlacement: String): String {
        // A null ascribeInfo counts as an empty userType.
        val userType = ascribeInfo?.userType ?: ""
        // For example, a userType of "Linkbox" returns "video_pause_native" unchanged.
        if (userType.isEmpty() || userType == defaultUserType) return basePlacement
        // For any other userType, the "ad_placement_control" config for the base placement is
        // consulted, and the entry keyed by userType is used, with the base name as the fallback.
        val remap = PlayerConfigProvider.getConfig("ad_placement_control", basePlacement)
        return remap.getString(userType, basePlacement)
    }
}
