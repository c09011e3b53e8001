// Stand-in for Google's consent SDK (UMP, not on Maven Central): the consent form's listener.
package com.google.android.ump;

public interface ConsentForm {
  interface OnConsentFormDismissedListener {
    /** A null error means the form was dismissed or there was none to show. */
    void onConsentFormDismissed(FormError formError);
  }
}
