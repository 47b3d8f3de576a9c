// Stand-in for the ad SDK's interstitial ad (not served here, and an ad service is not rebuilt):
// it reports loaded once loadAd was called, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Here loadAd marks the ad loaded at once, while the real SDK loads asynchronously.
 */
public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
