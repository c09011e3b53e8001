/*
 * Runs a Unity Ads placement as a rewarded AdAdapter. show stores the caller's close callback and
 * calls UnityAds.show with the unit id; the Unity listener then relays start, click and completion
 * to the optional AdShowListener. Completion and failure both set the rewarded flag and hand it to
 * the close callback, which is cleared after use. rewarded and closeCallback are the state shared
 * between show and these listener events.
 */
package rewardedads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import admodel.AdMetadata;
import admodel.AdNetwork;

import adhost.RewardedAdHost;

import adapters.AdAdapter;

public final class UnityRewardedAd implements AdAdapter {
    public final String unitId;
    public final AdNetwork network;
    /**
     * A random UUID is made per instance, so two ads with the same unit id still have different
     * ids.
     */
    public final String uuid;
    public RewardedAdHost.AdShowListener listener;
    public boolean rewarded;
    public Function1<? super Boolean, Unit> closeCallback;

    public UnityRewardedAd(String unitId, AdNetwork network, RewardedAdHost.AdShowListener listener) {
        this.unitId = unitId;
        this.network = network;
        this.listener = listener;
        this.uuid = UUID.randomUUID().toString();
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public AdMetadata getMetadata() {
        // Returns null when there is no network or the network has no info; otherwise the metadata
        // carries only that info.
        AdNetwork adNetwork = this.network;
        if (adNetwork == null) {
            return null;
        }
        if (adNetwork.getInfo() == null) {
            return null;
        }
        AdMetadata meta = new AdMetadata();
        meta.setInfo(this.network.getInfo());
        return meta;
    }

    @Override
    public AdNetwork getNetwork() {
        return this.network;
    }

    @Override
    public void show(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
        // Must be stored before showAd, because the listener's completion and failure paths read
        // it through invokeCloseCallback.
        this.closeCallback = closeCallback;
        showAd(activity);
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getFormat() {
        return "reward";
    }

    @Override
    public String getNetworkName() {
        return "unity";
    }

    @Override
    public String getPackageName() {
        return "com.unity3d.ads";
    }

    @Override
    public Object getUnitId() {
        // The unit id is returned as a plain Object.
        return this.unitId;
    }

    @Override
    public String getCreativeId() {
        return "";
    }

    public final RewardedAdHost.AdShowListener getListener() {
        return this.listener;
    }

    public final boolean isRewarded() {
        return this.rewarded;
    }

    public final void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void showAd(Activity activity) {
        UnityAds.show(activity, this.unitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowClick(String placementId) {
                // With no listener, click events are dropped.
                RewardedAdHost.AdShowListener adListener = UnityRewardedAd.this.getListener();
                if (adListener != null) {
                    adListener.onAdClicked(UnityRewardedAd.this);
                }
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Only a fully watched ad earns the reward
                UnityRewardedAd.this.setRewarded(state == UnityAds.UnityAdsShowCompletionState.COMPLETED);
                // The listener is told after rewarded is set, so isRewarded reflects the outcome
                // of this show.
                RewardedAdHost.AdShowListener adListener = UnityRewardedAd.this.getListener();
                if (adListener != null) {
                    UnityRewardedAd ad = UnityRewardedAd.this;
                    adListener.onAdCompleted(ad, ad.isRewarded());
                }
                // The close callback runs after the listener, with the same reward flag.
                UnityRewardedAd.this.invokeCloseCallback();
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // A failed show earns no reward, whatever an earlier show left in rewarded.
                UnityRewardedAd.this.setRewarded(false);
                // A failure does not notify the listener; only the close callback hears of it,
                // with false.
                UnityRewardedAd.this.invokeCloseCallback();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                RewardedAdHost.AdShowListener adListener = UnityRewardedAd.this.getListener();
                if (adListener != null) {
                    adListener.onAdStarted(UnityRewardedAd.this);
                }
            }
        });
    }

    /**
     * Calls the stored callback with the current reward flag, then clears it, so a later event
     * does nothing until show stores a new callback.
     */
    public final void invokeCloseCallback() {
        Function1<? super Boolean, Unit> callback = this.closeCallback;
        if (callback != null) {
            callback.invoke(this.rewarded);
        }
        this.closeCallback = null;
    }
}
