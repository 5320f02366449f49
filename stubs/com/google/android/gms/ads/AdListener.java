// Stand-in for AdMob's AdListener: told when an ad closes.
package com.google.android.gms.ads;

public class AdListener {

	/**
	 * Only this callback exists; AdMob's class also has load, failure and open callbacks.
	 */
	public void onAdClosed() {}
}
