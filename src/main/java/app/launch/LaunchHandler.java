package app.launch;

import android.content.Context;

import app.ads.AdRequest;
import app.ads.RewardedAdHost;

/**
 * Starts a {@link UrlLaunchTask} for the URL of an {@link AdRequest}; a missing request or URL
 * is passed on as an empty string.
 */
public final class LaunchHandler implements RewardedAdHost {

    @Override
    public void launch(Context context, AdRequest adRequest, AdShowListener listener) {
        // A missing request or a null URL both become "", so UrlLaunchTask never gets a null URL;
        // the request itself may still be null.
        String url = adRequest != null ? adRequest.getUrl() : null;
        if (url == null) {
            url = "";
        }
        new UrlLaunchTask(context, url, adRequest, listener).start();
    }
}
