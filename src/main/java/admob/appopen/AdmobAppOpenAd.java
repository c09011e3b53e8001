/*
 * Wraps a loaded AdMob AppOpenAd behind the LoadedAd interface, reporting fixed format, network
 * and SDK package strings plus a per-instance UUID. show installs a full-screen callback on the ad
 * and then displays it. That callback forwards show, click and dismiss events to the listener
 * given at construction, and runs the caller's dismiss callback when the ad closes or fails to
 * show. getMetadata fills the metadata object from the request's extras the first time it is read.
 */
package admob.appopen;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.UUID;

import te.AdMetadata;
import te.AdNetwork;

import ue.RewardedAdHost;

import ve.LoadedAd;

import we.AdLogger;

public class AdmobAppOpenAd implements LoadedAd {
    public final AppOpenAd appOpenAd;
    public final RewardedAdHost.AdShowListener listener;
    public final AdNetwork request;
    public AdMetadata metadata = new AdMetadata();
    /**
     * Generated once per wrapper, so two wrappers around the same AppOpenAd still report different
     * ids.
     */
    public final String instanceId = UUID.randomUUID().toString();

    public AdmobAppOpenAd(
            AppOpenAd appOpenAd,
            AdNetwork request,
            RewardedAdHost.AdShowListener listener
    ) {
        this.appOpenAd = appOpenAd;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public AdMetadata getMetadata() {
        // Extras are copied only while metadata is empty: with extras {a=1} the first call copies
        // a=1, later calls return it unchanged even if the extras change, and values put into
        // metadata beforehand block the copy entirely.
        if (request != null && request.getExtras() != null) {
            if (metadata.getValues().isEmpty()) {
                metadata.getValues().putAll(request.getExtras());
            }
        }
        return metadata;
    }

    @Override
    public AdNetwork getRequest() {
        return this.request;
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getFormat() {
        return "open_ad";
    }

    @Override
    public String getNetwork() {
        return "admob";
    }

    @Override
    public String getSdkPackage() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getAd() {
        return this.appOpenAd;
    }

    @Override
    public String getAdUnitId() {
        return "";
    }

    @Override
    public void show(Activity activity, final Runnable dismissCallback) {
        // The callback is attached before show so no event is missed, and calling show again
        // replaces the earlier callback.
        this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                AdLogger.debug("AdmobOpenAd", "onAdClicked: ");

                listener.onAdClicked(AdmobAppOpenAd.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdLogger.debug("AdmobOpenAd", "onAdDismissedFullScreenContent: ");

                listener.onAdDismissed(AdmobAppOpenAd.this, false);

                if (dismissCallback != null) {
                    dismissCallback.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(
                    @NonNull AdError adError
            ) {
                AdLogger.debug("AdmobOpenAd", "onAdFailedToShowFullScreenContent: " + adError.toString());

                // A failed show skips the listener and only runs the dismiss callback, so the
                // caller continues as if the ad had closed.
                if (dismissCallback != null) {
                    dismissCallback.run();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdLogger.debug("AdmobOpenAd", "onAdShowedFullScreenContent: ");

                listener.onAdShown(AdmobAppOpenAd.this);
            }
        });
        this.appOpenAd.show(activity);
    }
}
