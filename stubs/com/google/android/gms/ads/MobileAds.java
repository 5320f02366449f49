// Stand-in for AdMob's MobileAds: no ad network is reachable, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/**
	 * Both arguments are ignored; AdMob's initialize starts the SDK.
	 */
	public static void initialize(Context context, String applicationId) {}
}
