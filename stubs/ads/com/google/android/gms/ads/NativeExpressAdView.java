/*
 * Stand-in for Google Mobile Ads, which is not rebuilt here: the native ad view, an empty view
 * that a layout can hold and that never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
	/**
	 * Reads no ad size or ad unit id from attrs, unlike the library's view.
	 */
	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
