// Stand-in for the ad service's mediator interface (the ad networks are not rebuilt): what the
// "ad_mediator" channel asks of it.
package admediator;

import ad.mediator.plugin.AdConfig;

import android.app.Activity;
import android.content.Context;

import ads.AdInfo;
import ads.AdLoadResult;
import ads.AdShowResult;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

public interface AdMediator {
  /** Starts the ad networks with the placements from configUrl; activity gives the current one. */
  void initialize(Context context, String configUrl, boolean isDebug, Function0<? extends Activity> activity);

  /** Sets the user's consent up before ads are requested. */
  void initParameters(Activity activity, Context context, boolean isOpenUMP, boolean isDebugUMP,
      boolean isEEAInDebug, List<?> testDeviceIdentifiers);

  AdLoadResult preloadAd(String placementId, String format, Map<?, ?> ext, AdConfig config);

  List<String> allPlacementList();

  List<AdInfo> allAdInfo();

  void removeAd(List<String> adKeys, boolean isRemoveNativeView);

  AdShowResult showFullScreenAd(Activity activity, String adKey, Map<?, ?> ext);

  AdShowResult createNativeAdView(String adKey, String layoutName, String localeName);
}
