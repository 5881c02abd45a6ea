/*
 * Robolectric tests of the home screen, plus helpers that the other test classes borrow. Each test
 * builds MainScreen through setup(), taps views with performClick, and reads what Robolectric
 * recorded: the next started intent, the latest dialog, and view visibility and text. Background
 * loads are awaited with waitFor, which pumps the main looper. goOffline controls the network
 * state. The PromoServer rule serves the other-apps lists, and a test can point RPHelper's
 * addresses elsewhere.
 */
package com.garvitro.bubblelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import host.PromoServer;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen as a person uses it, with the other-apps lists served by the promo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	static final String PACKAGE = "com.garvitro.bubblelivewallpaper";

	@Rule
	public final PromoServer promo = new PromoServer();

	/** Lets the main looper run, and background tasks end, until the condition holds or 3 s pass. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 rounds of 10 ms. Each round first runs every posted main-thread task, then
		// sleeps so background threads can finish and post their results.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked once more after the loop, so one that becomes true in the last
		// round still counts.
		return condition.getAsBoolean();
	}

	static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes RPClass.isOnline return false for the whole application.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// This pops the next started intent from the queue. It is null if the click started
		// nothing, and a second call sees the intent after it.
		return shadowOf(activity).getNextStartedActivity();
	}

	static boolean shown(Activity activity, int id) {
		// Only the view's own flag is read, so a visible view inside a hidden parent still counts
		// as shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean icon(Activity activity, int id) {
		// True once an icon has been loaded into the image view.
		return ((ImageView) activity.findViewById(id)).getDrawable() != null;
	}

	static String text(Object parent, int id) {
		// parent must be a Dialog or an Activity; anything else fails the cast.
		View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static MainScreen open() {
		return Robolectric.buildActivity(MainScreen.class).setup().get();
	}

	@Test
	public void homeOpensWithItsButtonsAndTheAdSlot() {
		MainScreen home = open();

		assertTrue(home.findViewById(R.id.setwallpaper).hasOnClickListeners());
		assertTrue(home.findViewById(R.id.setSetting).hasOnClickListeners());
		assertTrue(home.findViewById(R.id.rateus).hasOnClickListeners());
		assertTrue(home.findViewById(R.id.policy_img).hasOnClickListeners());
		// The ad slot is visible when the screen is online; the offline test checks that it is
		// hidden.
		assertTrue(shown(home, R.id.native_ad_container));
	}

	@Test
	public void setWallpaperOpensThePreviewOfThisAppsWallpaper() throws Exception {
		Intent preview = click(open(), R.id.setwallpaper);

		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(MyWallpaperService.class.getName(), wallpaper.getClassName());
		// This throws NameNotFoundException when the manifest does not declare the service, which
		// fails the test.
		RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(wallpaper, 0);
	}

	@Test
	public void settingsOpensTheWallpaperSettings() {
		assertEquals(WallpaperSettings.class.getName(), click(open(), R.id.setSetting).getComponent().getClassName());
	}

	@Test
	public void rateUsOpensThisAppsStorePage() {
		Intent store = click(open(), R.id.rateus);

		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + PACKAGE, store.getDataString());
	}

	@Test
	public void withoutTheirFirstChoiceSetWallpaperAndRateUsFallBack() {
		// Only the chooser and the http store page get a handler; the live-wallpaper preview and
		// the market scheme stay unresolved.
		Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE));
		for (Intent intent : new Intent[] {chooser, web}) {
			ResolveInfo handler = new ResolveInfo();
			handler.activityInfo = new ActivityInfo();
			handler.activityInfo.packageName = "system";
			handler.activityInfo.name = "Handler";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
		}
		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, so both buttons must take their fallback.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainScreen home = open();

		assertEquals(chooser.getAction(), click(home, R.id.setwallpaper).getAction());
		// This is the http store page that opens after the market intent fails.
		assertEquals(web.getData(), click(home, R.id.rateus).getData());
	}

	@Test
	public void thePrivacyIconOpensTheBundledPrivacyPageAndBackClosesIt() throws Exception {
		Intent privacy = click(open(), R.id.policy_img);
		// The intent from the click is handed to the new activity, as Android would deliver it.
		PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, privacy).setup().get();

		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals("file:///android_asset/Policy/PrivacyPolicy/privacy_policy.html", url);
		// open throws if the page is missing from the assets, so the loaded URL must name a
		// bundled file.
		page.getAssets().open(url.substring("file:///android_asset/".length())).close();
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theStripShowsOneOtherAppFromEachListAndAsksBeforeItsStorePage() throws Exception {
		MainScreen home = open();
		assertTrue(waitFor(() -> shown(home, R.id.homestatic_app_layout_1) && shown(home, R.id.homestatic_app_layout_2)));
		assertEquals("Ocean Clock", text(home, R.id.homestatic_txt_app_name_1));
		assertEquals("Star Notes", text(home, R.id.homestatic_txt_app_name_2));
		// Icons load after the names do, so the test waits for them separately.
		assertTrue(waitFor(() -> icon(home, R.id.homestatic_img_icon_1) && icon(home, R.id.homestatic_img_icon_2)));

		home.findViewById(R.id.homestatic_app_layout_1).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog's header is the tapped app's name.
		assertEquals("Ocean Clock", text(confirm, R.id.dialog_clear_txt_header));
		confirm.findViewById(R.id.dialog_clear_btn_yes).performClick();
		assertEquals("market://details?id=com.example.oceanclock", shadowOf(home).getNextStartedActivity().getDataString());
		// Yes both starts the store page and dismisses the dialog.
		assertFalse(confirm.isShowing());

		home.findViewById(R.id.homestatic_app_layout_2).performClick();
		confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_clear_btn_no).performClick();
		assertFalse(confirm.isShowing());
		// No dismisses the dialog and starts nothing.
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// The strip's footer label opens PolicyActivityAd.
		assertEquals(PolicyActivityAd.class.getName(), click(home, R.id.homestatic_lbl_footer).getComponent().getClassName());
	}

	@Test
	public void theStripStaysHiddenWithEmptyListsOrOffline() throws Exception {
		// Both lists point at an empty list before the screen starts.
		RPHelper.home_static_left_url = RPHelper.home_static_right_url = promo.url("empty.php");
		MainScreen home = open();
		// The condition never holds here, so waitFor runs its full 3 s.
		assertFalse(waitFor(() -> shown(home, R.id.home_static_layout)));

		goOffline();
		MainScreen offline = open();
		assertFalse(waitFor(() -> shown(offline, R.id.home_static_layout)));
		// Going offline also hides the ad slot.
		assertFalse(shown(offline, R.id.native_ad_container));
	}

	@Test
	public void backOnHomeOpensTheExitScreen() {
		MainScreen home = open();
		home.onBackPressed();

		assertEquals(ExitListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Back starts the exit screen and finishes home at the same time.
		assertTrue(home.isFinishing());
	}
}
