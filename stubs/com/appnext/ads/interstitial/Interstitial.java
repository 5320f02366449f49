// Stand-in for Appnext's Interstitial: a load fills at once; showing shows nothing and reports the ad closed.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {

	private OnAdClosed onAdClosed;
	private boolean loaded;

	/**
	 * Context and placement id are ignored; the real SDK requests ads for that placement.
	 */
	public Interstitial(Context context, String placementId) {}

	public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
		this.onAdClosed = onAdClosed;
	}

	public void loadAd() {
		loaded = true;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		if (!loaded) return;
		loaded = false;
		if (onAdClosed != null) onAdClosed.onAdClosed();
	}
}
