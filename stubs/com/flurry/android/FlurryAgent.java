// Stand-in for Flurry analytics: keeps its settings and sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static class Builder {
		private boolean logEnabled;
		private boolean captureUncaughtExceptions;

		public Builder withLogEnabled(boolean logEnabled) {
			this.logEnabled = logEnabled;
			return this;
		}

		public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
			this.captureUncaughtExceptions = captureUncaughtExceptions;
			return this;
		}

		/**
		 * The context, API key and stored settings are all ignored; the real build starts the
		 * agent with them and can capture uncaught exceptions.
		 */
		public void build(Context context, String apiKey) {}
	}
}
