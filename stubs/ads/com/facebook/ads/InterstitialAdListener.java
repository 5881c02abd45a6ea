/*
 * Stand-in for Facebook Audience Network, which is not rebuilt here: the interstitial's listener.
 * The stand-in never has an ad, so none of these is ever called.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
