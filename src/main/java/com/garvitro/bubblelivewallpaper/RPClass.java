/*
 * Stateless static helpers: isOnline reads the active network from ConnectivityManager, and
 * RateApp starts a view intent for this package's store page.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Helpers that the screens share: the network check and the app's store page.
 */
public class RPClass {

	/**
	 * A connecting network counts as online, as in MainScreen.isOnline.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network the call returns null, so the result is false rather than an
		// exception; MainScreenTest.goOffline clears the active network to reach this case.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Opens this app's page in the store app, or the web page when no activity takes the market
	 * scheme.
	 */
	public static void RateApp(Activity activity) {
		String app_pakage_name = activity.getPackageName();
		try {
			// The id comes from the running activity's package, so for this app it is
			// com.garvitro.bubblelivewallpaper.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_pakage_name)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_pakage_name)));
		}
	}
}
