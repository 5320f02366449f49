// Stand-in for Appnext's ad-closed callback.
package com.appnext.core.callbacks;

public interface OnAdClosed {

	void onAdClosed();
}
