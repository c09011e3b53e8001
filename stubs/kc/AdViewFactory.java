// Stand-in for the ad service's mediator and native-ad store (the ad networks are not rebuilt): no
// ad ever fills, so a preload reports no fill, the lists are empty, showing an ad or making a
// native-ad view fails and no native ad is found. Its initParameters is the app's own: it runs the
// app's consent flow (AdUmpManager) with the settings Dart sent.
package kc;

import ad.mediator.plugin.AdConfig;

import admediator.AdMediator;

import android.app.Activity;
import android.content.Context;

import ads.AdInfo;
import ads.AdLoadResult;
import ads.AdShowResult;

import app.config.AdDebugConfig;
import app.config.AdUmpManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

public class AdViewFactory implements AdMediator {
  /** The result code of a request that no ad filled. */
  public static final int NO_FILL = -1;

  /** No ad network is started, so no placement is ever loaded. */
  @Override
  public void initialize(Context context, String configUrl, boolean isDebug, Function0<? extends Activity> activity) {}

  @SuppressWarnings("unchecked")
  @Override
  public void initParameters(Activity activity, Context context, boolean isOpenUMP, boolean isDebugUMP,
      boolean isEEAInDebug, List<?> testDeviceIdentifiers) {
    AdUmpManager.Companion.getInstance().initialize(new AdDebugConfig(activity, context, isOpenUMP, isDebugUMP,
        isEEAInDebug, (List<String>) testDeviceIdentifiers));
  }

  @Override
  public AdLoadResult preloadAd(String placementId, String format, Map<?, ?> ext, AdConfig config) {
    return new AdLoadResult(NO_FILL, "no fill for " + placementId, null);
  }

  @Override
  public List<String> allPlacementList() {
    return Collections.emptyList();
  }

  @Override
  public List<AdInfo> allAdInfo() {
    return Collections.emptyList();
  }

  /** Nothing is loaded, so there is nothing to remove. */
  @Override
  public void removeAd(List<String> adKeys, boolean isRemoveNativeView) {}

  @Override
  public AdShowResult showFullScreenAd(Activity activity, String adKey, Map<?, ?> ext) {
    return new AdShowResult(NO_FILL, "no ad loaded for " + adKey);
  }

  @Override
  public AdShowResult createNativeAdView(String adKey, String layoutName, String localeName) {
    return new AdShowResult(NO_FILL, "no native ad loaded for " + adKey);
  }

  /** The loaded native ad under the key, or null: none ever loads here. */
  public Object getNativeAd(String adKey) {
    return null;
  }
}
