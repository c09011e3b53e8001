// Stand-in for Google's consent SDK (UMP, not on Maven Central). No consent form is served here: a
// required form fails to load, and otherwise there is nothing to show.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
  /** The app's one consent information. */
  private static final ConsentInformation consentInformation = new ConsentInformation();

  private UserMessagingPlatform() {}

  public static ConsentInformation getConsentInformation(Context context) {
    return consentInformation;
  }

  public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
    boolean required = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
    listener.onConsentFormDismissed(required ? new FormError(1, "no consent form is served") : null);
  }
}
