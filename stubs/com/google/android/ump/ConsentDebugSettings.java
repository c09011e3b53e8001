// Stand-in for Google's consent SDK (UMP, not on Maven Central): debug settings of a consent
// request. This host counts as a test device, so the debug geography always applies.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
  private final int debugGeography;

  private ConsentDebugSettings(int debugGeography) {
    this.debugGeography = debugGeography;
  }

  /** 1 puts the user in the EEA, 2 outside it. */
  int getDebugGeography() {
    return debugGeography;
  }

  public static class Builder {
    private int debugGeography;

    public Builder(Context context) {}

    public Builder setDebugGeography(int debugGeography) {
      this.debugGeography = debugGeography;
      return this;
    }

    public Builder addTestDeviceHashedId(String hashedId) {
      return this;
    }

    public ConsentDebugSettings build() {
      return new ConsentDebugSettings(debugGeography);
    }
  }
}
