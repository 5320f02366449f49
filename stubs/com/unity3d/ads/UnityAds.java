// Stand-in for Unity Ads: ready once initialized; showing shows nothing and reports the ad COMPLETED.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

	private static final String PLACEMENT = "video";
	private static IUnityAdsListener listener;
	private static boolean ready;

	/**
	 * Ready at once, and onUnityAdsReady is never called; the real SDK loads ads in the background
	 * and reports readiness through that callback.
	 */
	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.listener = listener;
		ready = true;
	}

	public static void setListener(IUnityAdsListener listener) {
		UnityAds.listener = listener;
	}

	public static boolean isReady() {
		return ready;
	}

	/**
	 * The finish is always COMPLETED and arrives before show returns; the real SDK plays the ad
	 * and may report SKIPPED or ERROR.
	 */
	public static void show(Activity activity) {
		if (listener == null) return;
		listener.onUnityAdsStart(PLACEMENT);
		listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
	}
}
