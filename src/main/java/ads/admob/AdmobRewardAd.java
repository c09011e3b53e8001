/*
 * Wraps a loaded rewarded ad behind the adapter interface. show stores the caller's close callback
 * and displays the ad, the SDK's reward listener sets earnedReward, and notifyClosed later passes
 * that flag to both the callback and the host listener. The close callback fires at most once,
 * because invokeCloseCallback clears it after use. closeWithoutReward reports false through the
 * same path but does not tell the host listener.
 */
package ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import adapter.AdAdapter;

import adhost.RewardedAdHost;

import adlog.AdLog;

import admodel.AdMetadata;
import admodel.AdNetwork;

public final class AdmobRewardAd implements AdAdapter {
	public final String uuid = java.util.UUID.randomUUID().toString();
	public final RewardedAd rewardedAd;
	public final RewardedAdHost.AdShowListener listener;
	public final AdNetwork requestParams;

	/**
	 * Stays false until the SDK reports during show that the user earned the reward; nothing in
	 * this class sets it back.
	 */
	public boolean earnedReward = false;
	public final AdMetadata adData = new AdMetadata();
	public Function1<? super Boolean, Unit> closeCallback;

	public AdmobRewardAd(
			RewardedAd rewardAd, RewardedAdHost.AdShowListener listener, AdNetwork requestParams) {
		this.rewardedAd = rewardAd;
		this.listener = listener;
		this.requestParams = requestParams;
	}

	@Override
	public String getUniqueId() {
		return uuid;
	}


	@Override
	public void show(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
		this.closeCallback = closeCallback;
		showAd(activity);
	}

	public final void showAd(Activity activity) {
		rewardedAd.show(
				activity,
				new OnUserEarnedRewardListener() {
					@Override
					public final void onUserEarnedReward(final RewardItem rewardItem) {
						AdLog.debug("AdmobRewardAd", "onUserEarnedReward: ");
						earnedReward = true;
					}
				});
	}

	@Override
	public String getFormat() {
		return "reward";
	}

	@Override
	public String getPlatform() {
		return "admob";
	}

	@Override
	public String getSdkPackage() {
		return "com.google.android.gms.ads";


	}

	@Override
	public Object getAdObject() {
		return rewardedAd;
	}

	@Override
	public String getAdTag() {
		return "";
	}

	@Override
	public String getAction() {
		return "";
	}

	@Override
	public AdNetwork getRequestParams() {
		return requestParams;
	}

	@Override
	public AdMetadata getAdMetadata() {
		if (requestParams != null && requestParams.getRequestMap() != null) {
			// Copies the request map only while extras is empty, so repeated calls reuse the first
			// copy instead of adding the entries again.
			if (adData.getExtras().isEmpty()) {
				adData.getExtras().putAll(requestParams.getRequestMap());
			}
		}
		return adData;
	}

	public final void invokeCloseCallback(boolean rewarded) {
		Function1<? super Boolean, Unit> callback = closeCallback;
		if (callback != null) {
			callback.invoke(rewarded);
		}
		// Cleared after the call so that a second close path, such as notifyClosed after
		// closeWithoutReward, does not invoke it again.
		closeCallback = null;
	}

	public final void notifyClosed() {
		invokeCloseCallback(earnedReward);


		listener.onAdClosed(this, earnedReward);
	}

	public final void closeWithoutReward() {
		invokeCloseCallback(false);
	}
}
