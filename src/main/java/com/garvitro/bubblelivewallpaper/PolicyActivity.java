/*
 * Full-screen page that shows the privacy policy HTML bundled in the app's assets in a WebView,
 * fitted to the screen width with pinch zoom; back closes it with a slide-out transition.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PolicyActivity extends Activity {

	protected WebView webView;
	private static final String POLICY_URL = "file:///android_asset/Policy/PrivacyPolicy/privacy_policy.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.policy_activity);

		webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());

		// Wide viewport together with overview mode scales the page to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		refreshWebView(webView);

	}

	/**
	 * Ignores its argument and loads the fixed asset page again.
	 */
	public void refreshWebView(View view) {
		webView.loadUrl(POLICY_URL);
	}

	@Override
	public void onBackPressed() {
		BackScreen();
	}

	void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
	}
}
