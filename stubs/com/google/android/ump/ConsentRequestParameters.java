// Stand-in for Google's consent SDK (UMP, not on Maven Central): the parameters of a consent
// request.
package com.google.android.ump;

public class ConsentRequestParameters {
  private final ConsentDebugSettings consentDebugSettings;

  private ConsentRequestParameters(ConsentDebugSettings consentDebugSettings) {
    this.consentDebugSettings = consentDebugSettings;
  }

  ConsentDebugSettings getConsentDebugSettings() {
    return consentDebugSettings;
  }

  public static class Builder {
    private ConsentDebugSettings consentDebugSettings;

    public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
      this.consentDebugSettings = consentDebugSettings;
      return this;
    }

    /** No consent form is made here, for any age. */
    public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
      return this;
    }

    public ConsentRequestParameters build() {
      return new ConsentRequestParameters(consentDebugSettings);
    }
  }
}
