// Stand-in for the ad service's listener: the app overrides these; the stand-in never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
