/*
 * Rejects a null context, then starts the app-state, session and context monitors and the context
 * holder once.
 */
package app.sdk;

import android.content.Context;

import monitor.AppStateMonitor;
import monitor.ContextMonitor;
import monitor.SessionMonitor;

import util.Checks;
import util.ContextHolder;

public class SdkInitializer {
	public boolean initialized;

	public void initialize(final Context context) {
		checkApplicationContext(context);

		// The flag is set before the monitors start, so a repeat call skips them even if an
		// earlier start threw.
		if (!isInitialized()) {
			setInitialized(true);

			AppStateMonitor.getInstance().init(context);
			SessionMonitor.getInstance().init(context);
			ContextHolder.init(context);
			ContextMonitor.getInstance().init(context);
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public final void checkApplicationContext(final Context context) {
		Checks.checkNotNull(context, "Application Context cannot be null");
	}
}
