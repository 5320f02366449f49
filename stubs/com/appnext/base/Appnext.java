// Stand-in for Appnext's SDK set-up: no ad network is reachable, so there is nothing to set up.
package com.appnext.base;

import android.content.Context;

public class Appnext {

	/**
	 * The context is ignored; the real init starts the SDK with it.
	 */
	public static void init(Context context) {}
}
