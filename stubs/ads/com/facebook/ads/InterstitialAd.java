/*
 * Stand-in for Facebook Audience Network, which is not rebuilt here: an interstitial that never
 * has an ad, so isAdLoaded() is false and show() does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
	}

	/**
	 * Never calls the listener, unlike the library, which reports onAdLoaded or onError.
	 */
	public void loadAd() {
	}

	public boolean isAdLoaded() {
		return false;
	}

	public void show() {
	}
}
