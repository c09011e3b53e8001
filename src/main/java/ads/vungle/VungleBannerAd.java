/*
 * Adapts a Vungle banner placement to the banner adapter interface in two steps. loadBanner asks
 * the SDK for an ad and, once it loads, fetches the banner view and keeps it with the size that
 * was loaded. showBanner then places that view, sized in pixels, in the center of a container.
 * Playback events go through a forwarding callback to whichever BannerListener is set when each
 * event arrives. Both steps log an error and return when the SDK is not initialized, and destroy
 * drops the view so a new load is needed before the next show.
 */
package ads.vungle;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravovio.ad.mediator.publish.BannerAdView;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.UUID;

import adapter.BannerAdAdapter;

import adlog.AdLog;

import admodel.AdMetadata;
import admodel.AdNetwork;

public class VungleBannerAd implements BannerAdAdapter {
    /**
     * Random for each instance and returned by getUniqueId, so two adapters for the same placement
     * still differ.
     */
    public final String uuid = UUID.randomUUID().toString();
    /**
     * The same id is passed to loadBanner, getBanner and canPlayAd, so those calls refer to one
     * placement.
     */
    public final String placementId;
    /**
     * Defaults to BANNER and is replaced by the size used for the last successful load; showBanner
     * uses it both for the canPlayAd check and for the pixel size of the layout.
     */
    public AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
    /**
     * Null until a load succeeds and again after destroy; showBanner does nothing while it is
     * null.
     */
    public VungleBanner bannerView;
    public AdNetwork requestParams;
    /**
     * Within this class it is read only by getAdMetadata.
     */
    public final String adMarkup;
    /**
     * Read when each event arrives rather than captured at load time, so it can be set or replaced
     * at any point; while it is null, events are dropped.
     */
    public BannerListener listener;

    public VungleBannerAd(String placementId, AdNetwork requestParams, String adMarkup) {
        this.placementId = placementId;
        this.requestParams = requestParams;
        this.adMarkup = adMarkup;
    }

    /**
     * Mirrors the SDK's play callbacks one to one and adds onBannerLoaded, sent after the view is
     * fetched, and onBannerShown, sent after the view is added to a container.
     */
    public interface BannerListener {
        void onBannerLoaded(String placementReferenceId);

        void creativeId(String creativeId);

        void onAdStart(String placementReferenceId);

        void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

        void onAdEnd(String placementReferenceId);

        void onAdClick(String placementReferenceId);

        void onAdRewarded(String placementReferenceId);

        void onAdLeftApplication(String placementReferenceId);

        void onError(String placementReferenceId, VungleException exception);

        void onAdViewed(String placementReferenceId);

        void onBannerShown(String placementReferenceId);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public AdNetwork getRequestParams() {
        return requestParams;
    }

    @Override
    public String getUniqueId() {
        return uuid;
    }

    @Override
    public AdMetadata getAdMetadata() {

        // Builds a new object on each call, so the result always reflects the current request
        // parameters and markup.
        AdMetadata data = new AdMetadata();
        if (adMarkup != null) {
            data.setAdMarkup(adMarkup);
        }

        if (requestParams != null && requestParams.getRequestMap() != null) {
            data.setExtras(requestParams.getRequestMap());
        }

        return data;
    }

    @Override
    public String getPlatform() {
        return "vungle";
    }

    @Override
    public String getSdkPackage() {
        return "com.vungle.ads";
    }


    @Override
    public Object getAdObject() {
        return bannerView;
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
    public String getFormat() {
        return "banner";
    }

    @Override
    public void destroy() {


        // Detaches the view from any parent, tells the SDK to destroy it, then drops the
        // reference. showBanner refuses to show until a new load stores a view.
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroyAd();
        }

        bannerView = null;
    }

    @Override
    public void showIn(Context context, BannerAdView viewGroup) {
        // BannerAdView is passed where showBanner expects a FrameLayout, so all showing goes
        // through one path.
        showBanner(context, viewGroup);
    }

    /**
     * The parameter, not the adSize field, sets the requested size; this method updates the field
     * only once the SDK reports the load. Sound is muted on every request.
     */
    public void loadBanner(final AdConfig.AdSize adSize) {
        if (!Vungle.isInitialized()) {
            AdLog.error("VungleAds", "Vungle SDK not initialized");
            return;
        }

        final BannerAdConfig config = new BannerAdConfig();
        config.setAdSize(adSize);
        config.setMuted(true);
        Banners.loadBanner(
                placementId,
                config,
                new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String placementReferenceId) {
                        // The size is stored before the view is fetched, so a later showBanner
                        // checks and lays out the same size that was loaded.
                        VungleBannerAd.this.setAdSize(config.getAdSize());
                        // getBanner is called with the same placement and config that were loaded;
                        // each callback inside only forwards its arguments to the current
                        // listener, if there is one.
                        VungleBannerAd.this.setBannerView(Banners.getBanner(placementId, config, new PlayAdCallback() {
                            @Override
                            public void creativeId(final String creativeId) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.creativeId(creativeId);
                                }
                            }

                            @Override
                            public void onAdStart(String placementId) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onAdStart(placementId);
                                }
                            }

                            @Override
                            public void onAdEnd(
                                    String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onAdEnd(placementId, wasSuccessfulView, wasCallToActionClicked);
                                }
                            }

                            @Override
                            public void onAdEnd(String placementId) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onAdEnd(placementId);
                                }
                            }

                            @Override
                            public void onAdClick(String placementId) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onAdClick(placementId);
                                }
                            }

                            @Override
                            public void onAdRewarded(String placementId) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onAdRewarded(placementId);
                                }
                            }

                            @Override
                            public void onAdLeftApplication(String placementId) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onAdLeftApplication(placementId);
                                }
                            }

                            @Override
                            public void onError(String placementId, VungleException exception) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onError(placementId, exception);
                                }
                            }

                            @Override
                            public void onAdViewed(String placementId) {
                                final BannerListener listener =
                                        VungleBannerAd.this.getListener();
                                if (listener != null) {
                                    listener.onAdViewed(placementId);
                                }
                            }
                        }));
                        // Sent after the view has been stored, so a listener that calls showBanner
                        // from here finds the view ready.
                        final BannerListener listener =
                                VungleBannerAd.this.getListener();
                        if (listener != null) {
                            listener.onBannerLoaded(placementReferenceId);
                        }
                    }

                    @Override
                    public void onError(String placementReferenceId, VungleException exception) {
                        final BannerListener listener =
                                VungleBannerAd.this.getListener();
                        if (listener != null) {
                            listener.onError(placementReferenceId, exception);
                        }
                    }
                });
    }


    public void showBanner(Context context, FrameLayout bannerContainer) {
        // The checks run in order: SDK initialized, a view loaded, and the SDK reporting that the
        // placement can play at the stored size; any failure logs and returns with the container
        // untouched.
        if (!Vungle.isInitialized()) {
            AdLog.error("VungleAds", "Vungle SDK not initialized");
            return;
        }

        if (bannerView == null || !Banners.canPlayAd(placementId, adSize)) {
            AdLog.error("VungleAds", "Vungle banner can not play");
            return;
        }

        // Removes whatever the container held, including an earlier banner, so the container ends
        // up with this view as its only child.
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        if (bannerView != null) {
            // A view can have only one parent, and adding a view that already has one throws, so
            // the view is detached from any previous container first.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            // applyDimension with 1 dp gives the number of pixels in one dp on this display, which
            // is used as a scale factor.
            final float density =
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            1,
                            bannerContainer.getContext().getResources().getDisplayMetrics());
            // Width and height in dp are scaled and truncated to whole pixels; for example, a 320
            // by 50 size at a factor of 2.0 gives a 640 by 100 pixel box, and at 2.625 it gives
            // 840 by 131.
            final FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            (int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
            params.gravity = Gravity.CENTER;
            bannerContainer.addView(bannerView, params);
            final BannerListener listener = VungleBannerAd.this.listener;
            if (listener != null) {
                listener.onBannerShown(placementId);
            }
        }
    }

    private AdConfig.AdSize setAdSize(AdConfig.AdSize adSize) {
        this.adSize = adSize;
        return adSize;
    }

    private BannerListener getListener() {
        return this.listener;
    }

    private VungleBanner setBannerView(VungleBanner bannerView) {
        this.bannerView = bannerView;
        return bannerView;
    }
}
