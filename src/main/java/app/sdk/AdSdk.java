/*
 * Static entry point that passes the application context of whatever context it is given to one
 * shared SdkInitializer.
 */
package app.sdk;

import android.content.Context;

public final class AdSdk {
	public static SdkInitializer sdk = new SdkInitializer();

	public static void initialize(final Context context) {
		sdk.initialize(context.getApplicationContext());
	}

	public static boolean isInitialized() {
		return sdk.isInitialized();
	}

}
