/*
 * Stand-in for Google Mobile Ads, which is not rebuilt here: the ad listener. The stand-in never
 * has an ad, so none of these is ever called.
 */
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad and the other callbacks that the library's AdListener has.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
