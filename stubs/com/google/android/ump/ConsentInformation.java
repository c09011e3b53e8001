// Stand-in for Google's consent SDK (UMP, not on Maven Central): the user's consent status. With
// no consent server, where the user is comes from the request's debug geography only: in the EEA
// consent is required until obtained, elsewhere (or unknown) it is not.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
  public static final class ConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private ConsentStatus() {}
  }

  public interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  public interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError formError);
  }

  private static final int GEOGRAPHY_EEA = 1;

  private int consentStatus = ConsentStatus.UNKNOWN;
  private boolean consentFormAvailable;

  ConsentInformation() {}

  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
      OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
    ConsentDebugSettings debugSettings = parameters.getConsentDebugSettings();
    boolean inEea = debugSettings != null && debugSettings.getDebugGeography() == GEOGRAPHY_EEA;
    consentFormAvailable = inEea;
    if (consentStatus != ConsentStatus.OBTAINED) {
      consentStatus = inEea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
    }
    onSuccess.onConsentInfoUpdateSuccess();
  }

  public int getConsentStatus() {
    return consentStatus;
  }

  public boolean isConsentFormAvailable() {
    return consentFormAvailable;
  }

  public boolean canRequestAds() {
    return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
  }

  /** Forgets the status, as if consent had never been asked. */
  public void reset() {
    consentStatus = ConsentStatus.UNKNOWN;
    consentFormAvailable = false;
  }
}
