/*
 * Home screen activity of the wallpaper app: its buttons open the system live wallpaper picker
 * aimed at this package's MyWallpaperService, open WallpaperSettings, or rate the app, and an
 * interstitial ad is shown after some of these when one has loaded. On start, when online, it
 * fetches two lists of promoted apps on background tasks, one after the other. The left task posts
 * message 0 to data_handler, which fills the left slot and then starts the right task, whose
 * message 1 fills the right slot. Each slot shows one randomly picked entry, and tapping it opens
 * a confirm dialog that leads to the Play Store. Pressing back opens ExitListActivity and finishes
 * this screen.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainScreen extends Activity {

	/**
	 * Push animation loaded from R.anim.viewpush in onCreate and reused by all three buttons.
	 */
	Animation animation;
	TextView lbl_all_channels, lbl_my_favourites, lbl_rate_app, lbl_more_apps;
	RelativeLayout rel_all_channels, rel_my_favourites, rel_rate_app,
			rel_more_apps;
	Button setwallaper, setsetting;
	Button rateus;

	public static Activity home_activity;
	public static Typeface font_type;

	/**
	 * This app's own package name, set in each fetch task's onPreExecute and used to drop the app
	 * itself from the fetched lists.
	 */
	String app_pakage_name;

	/* HomeStatic Data */
	RelativeLayout rel_home_static_main, rel_home_static_left,
			rel_home_static_right;
	ImageView img_home_static_left, img_home_static_right;
	TextView txt_home_static_left, txt_home_static_right;
	TextView txt_ads_header, txt_ads_footer;

	/**
	 * The entry picked for each slot; data_handler assigns these before it makes the slot visible,
	 * which the slot click listeners rely on.
	 */
	String static_left_app_name, static_left_app_icon_url,
			static_left_app_pakage;
	String static_right_app_name, static_right_app_icon_url,
			static_right_app_pakage;
	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;
	ExitAppLeftClass home_static_left_data;
	ExitAppRightClass home_static_right_data;

	String TAG = "HomeActivity ::";

	/**
	 * Written by the fetch tasks on a background thread and read by data_handler on the main
	 * thread; each task clears its list before refilling it.
	 */
	ArrayList<ExitAppLeftClass> array_home_static_left = new ArrayList<ExitAppLeftClass>();
	ArrayList<ExitAppRightClass> array_home_static_right = new ArrayList<ExitAppRightClass>();

	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;


	private LinearLayout native_ad_container;

	/**
	 * Created once in onCreate and reloaded after every close, so a later show can find a loaded
	 * ad.
	 */
	private InterstitialAd mInterstitialAdMob;

	/**
	 * Builds the interstitial with the unit id from resources; of its listener methods only
	 * onAdClosed acts, requesting the next ad.
	 */
	private InterstitialAd buildAdmobFullAd() {
		InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadAdmobAd();
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
		return interstitial;
	}

	private void loadAdmobAd() {
		mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Does nothing when no ad has been built or loaded yet, so a click before the ad arrives just
	 * skips the ad.
	 */
	private void showAdmobInterstitial() {
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Any exception in the setup below is printed, and the steps after the failing one are
		// skipped.
		try {

			// The content view must be set before any findViewById below, or those lookups return
			// null.
			setContentView(R.layout.main_screen);
			loadAdMobNativeAd();
			// Must be built before loadAdmobAd, which calls loadAd on this field.
			mInterstitialAdMob = buildAdmobFullAd();
			loadAdmobAd();
			// Apply Button Animation Code
			animation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.viewpush);

			setwallaper = (Button) findViewById(R.id.setwallpaper);
			setsetting = (Button) findViewById(R.id.setSetting);
			rateus = (Button) findViewById(R.id.rateus);

			home_activity = new MainScreen();
			// The loader is initialised before setupBottomView and the fetch task, since
			// data_handler later displays the icons through it.
			image_loader.init(ImageLoaderConfiguration
					.createDefault(MainScreen.this));

			setupBottomView();

			// When offline no fetch runs, and the promo area stays hidden as setupBottomView left
			// it.
			if (RPClass.isOnline(MainScreen.this)) {
				get_home_static_left_task = new GetHomeStaticLeftTask();
				get_home_static_left_task.execute();
			}
			ImageView privacy_img = (ImageView) findViewById(R.id.policy_img);
			privacy_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),
							PolicyActivity.class);
					startActivity(i);
				}
			});

			setwallaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setwallaper.startAnimation(animation);

					// The picker is launched first; the interstitial is shown over it only if one
					// has already loaded.
					SetWallpaper();
					showAdmobInterstitial();
				}
			});
			setsetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setsetting.startAnimation(animation);
					SetSetting();

				}
			});
			rateus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rateus.startAnimation(animation);

					Rateus();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false when there is no active network, and true while it is connected or still
	 * connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * When offline, the native ad container is removed from the layout instead of an ad being
	 * requested.
	 */
	private void loadAdMobNativeAd() {


		native_ad_container = (LinearLayout) findViewById(R.id.native_ad_container);


		if (isOnline()) {
			native_ad_container.setVisibility(View.VISIBLE);

			NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		} else {
			native_ad_container.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * Opens WallpaperSettings, then shows an interstitial over it if one is loaded.
	 */
	protected void SetSetting() {
		startActivity(new Intent(MainScreen.this, WallpaperSettings.class));
		showAdmobInterstitial();
	}

	protected void Rateus() {
		RPClass.RateApp(MainScreen.this);
	}

	/**
	 * Tries three launches in turn, falling through on ActivityNotFoundException: the
	 * change-live-wallpaper screen preset to this package's MyWallpaperService, then the generic
	 * live wallpaper chooser started for a result, then the chooser started with plain
	 * startActivity; if all three fail it only logs.
	 */
	protected void SetWallpaper() {

		try {
			ComponentName component = new ComponentName(getPackageName(),
					getPackageName() + ".MyWallpaperService");
			Intent intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					component);
			startActivityForResult(intent, 0);

		} catch (android.content.ActivityNotFoundException anfe) {
			try {
				startActivityForResult(new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 0);
			} catch (android.content.ActivityNotFoundException anfe2) {
				try {
					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException anfe3) {
					Log.e("everything failed.", "everything failed");
				}
			}
		}
	}

	/**
	 * Binds the promo views and hides the whole promo area and both slots; data_handler shows them
	 * once data arrives.
	 */
	private void setupBottomView() {

		rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);
		rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);
		rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);

		txt_ads_header = (TextView) findViewById(R.id.homestatic_lbl_header);
		txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);

		txt_ads_header.setTypeface(font_type);
		txt_ads_footer.setTypeface(font_type);
		txt_home_static_left.setTypeface(font_type);
		txt_home_static_right.setTypeface(font_type);

		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);

		// Scales the icon between 100% and 90% about its centre over 600 ms, reversing forever, so
		// the icon pulses.
		Animation anim_image_left = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);

		Animation anim_image_right = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);

		// The name and package fields are null until data_handler fills them, and the slot stays
		// hidden until then.
		rel_home_static_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GotoAppStoreDialog(static_left_app_name.trim(),
						static_left_app_pakage.trim());
			}
		});
		rel_home_static_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GotoAppStoreDialog(static_right_app_name.trim(),
						static_right_app_pakage.trim());
			}
		});

		// The footer text opens PolicyActivityAd with a slide-in transition.
		txt_ads_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainScreen.this,
						PolicyActivityAd.class));
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	Dialog ad_conform_dialog;
	Button btn_ad_yes, btn_ad_no;
	TextView txt_ad_header, txt_ad_message;
	String ad_header, ad_message;

	/**
	 * Builds a new confirm dialog on each call and keeps it in ad_conform_dialog so the button
	 * listeners can dismiss it. For an app named Foo the message reads "Are you sure you want to
	 * open Foo in Play Store?".
	 */
	public void GotoAppStoreDialog(final String app_name, final String app_pakage_name) {
		ad_conform_dialog = new Dialog(MainScreen.this, R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);

		// The font is loaded from assets for each dialog; this local variable shadows the static
		// font_type field.
		Typeface font_type = Typeface.createFromAsset(getAssets(),
				RPHelper.roboto_font_path);

		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);

		ad_header = app_name;
		ad_message = "Are you sure you want to open " + app_name + " in Play Store?";

		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The market: link targets the Play Store app; if no activity handles it, the
					// web store URL for the same package is opened instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_pakage_name)));
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_pakage_name)));
					ad_conform_dialog.dismiss();
				}
			}
		});
		btn_ad_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});
		ad_conform_dialog.show();
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity, the main
	 * thread; the fetch tasks post here so all view changes run on that thread. Only codes 0 (left
	 * list) and 1 (right list) are handled; any other code, such as 99, matches no case and does
	 * nothing.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (array_home_static_left.size() > 0) {
					rel_home_static_main.setVisibility(View.VISIBLE);
					// With min 0 this is nextInt(size), an index from 0 to size - 1; a list of 3
					// gives 0, 1 or 2.
					int min = 0;
					int max = array_home_static_left.size() - 1;
					Random r = new Random();
					int randomnumber = r.nextInt(max - min + 1) + min;
					Log.e("Left Random No ::", String.valueOf(randomnumber));

					static_left_app_name = array_home_static_left
							.get(randomnumber).app_name.trim();
					static_left_app_pakage = array_home_static_left
							.get(randomnumber).app_pakage_name.trim();
					static_left_app_icon_url = array_home_static_left
							.get(randomnumber).app_icon_url.trim();

					txt_home_static_left.setText(static_left_app_name);
					// A slot whose icon URL is empty stays hidden even though the promo area is
					// shown.
					if (static_left_app_icon_url.length() > 0) {
						rel_home_static_left.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_left_app_icon_url,
								img_home_static_left, image_loader_options);
					} else {
						rel_home_static_left.setVisibility(View.GONE);
					}

				} else {
					rel_home_static_left.setVisibility(View.GONE);
				}

				// The right fetch is chained here, after the left list has been handled.
				if (RPClass.isOnline(MainScreen.this)) {
					get_home_static_right_task = new GetHomeStaticRightTask();
					get_home_static_right_task.execute();
				}

				break;
			case 1:
				// Same pick as the left slot, but no further fetch is chained after it.
				if (array_home_static_right.size() > 0) {
					rel_home_static_main.setVisibility(View.VISIBLE);
					int min = 0;
					int max = array_home_static_right.size() - 1;
					Random r = new Random();
					int randomnumber = r.nextInt(max - min + 1) + min;
					Log.e("Right Random No ::", String.valueOf(randomnumber));

					static_right_app_name = array_home_static_right
							.get(randomnumber).app_name.trim();
					static_right_app_pakage = array_home_static_right
							.get(randomnumber).app_pakage_name.trim();
					static_right_app_icon_url = array_home_static_right
							.get(randomnumber).app_icon_url.trim();
					txt_home_static_right.setText(static_right_app_name);
					if (static_right_app_icon_url.length() > 0) {
						rel_home_static_right.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_right_app_icon_url,
								img_home_static_right, image_loader_options);
					} else {
						rel_home_static_right.setVisibility(View.GONE);
					}

				} else {
					rel_home_static_right.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * super.onBackPressed already finishes the activity; ExitScreen then starts ExitListActivity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ExitScreen();
	}

	/**
	 * Fetches the right-slot list from RPHelper.home_static_right_url and posts message 1 once the
	 * list is built.
	 */
	public class GetHomeStaticRightTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the own-package filter has its
			// value when the loop runs.
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		public String doInBackground(String... args) {
			try {

				// Cleared first so a repeated run does not append duplicates to the old entries.
				array_home_static_right.clear();
				RestClient home_static_right_client = new RestClient(
						RPHelper.home_static_right_url);
				home_static_right_client.execute(0);

				String home_static_right_result = home_static_right_client
						.getResponse();

				Log.e(TAG, home_static_right_result);

				JSONObject json_main_object = null;
				try {
					json_main_object = new JSONObject(home_static_right_result);
				} catch (Exception ex) {
					Log.e("JSON", ex.toString());
				}

				// An unparsable response or a missing "data" array posts 99, which the handler
				// ignores, so the right slot keeps its hidden state.
				if (json_main_object == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				JSONArray jsonArray = json_main_object
						.optJSONArray("data");
				if (jsonArray == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);

					home_static_right_data = new ExitAppRightClass();
					String app_name = obj.optString("app_name");
					String app_pakage_name = obj.optString("package_name");
					String app_icon_url = obj.optString("app_icon");
					// Entries naming this app's own package are skipped; optString gives "" for
					// absent keys, so such entries carry empty fields.
					if (!MainScreen.this.app_pakage_name.equals(app_pakage_name)) {
						home_static_right_data.app_name = app_name;
						home_static_right_data.app_pakage_name = app_pakage_name;
						home_static_right_data.app_icon_url = app_icon_url;
						array_home_static_right.add(home_static_right_data);
					}
				}

				data_handler
						.sendMessage(data_handler
								.obtainMessage(1));
			} catch (Exception e) {
				// No message is posted after an exception, so the right slot keeps whatever state
				// it had.
				e.printStackTrace();

			}
			return null;
		}

		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Same as the right-slot task, but it posts message 0, which also triggers the right fetch. It
	 * posts 0 after an error too, so the right slot is still fetched.
	 */
	public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		public String doInBackground(String... args) {
			try {
				array_home_static_left.clear();
				RestClient home_static_left_client = new RestClient(
						RPHelper.home_static_left_url);
				home_static_left_client.execute(0);
				String home_static_left_result = home_static_left_client
						.getResponse();
				Log.e(TAG, home_static_left_result);
				JSONObject json_main_object = null;
				try {
					json_main_object = new JSONObject(home_static_left_result);
				} catch (Exception ex) {
					Log.e("JSON", ex.toString());
				}

				// Message 0 is still posted, so the handler starts the right fetch while the left
				// list stays empty and its slot hidden.
				if (json_main_object == null) {
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}
				JSONArray jsonArray = json_main_object
						.optJSONArray("data");
				if (jsonArray == null) {
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					home_static_left_data = new ExitAppLeftClass();
					String app_name = obj.optString("app_name");
					String app_pakage_name = obj.optString("package_name");
					String app_icon_url = obj.optString("app_icon");
					if (!MainScreen.this.app_pakage_name.equals(app_pakage_name)) {
						home_static_left_data.app_name = app_name;
						home_static_left_data.app_pakage_name = app_pakage_name;
						home_static_left_data.app_icon_url = app_icon_url;
						array_home_static_left.add(home_static_left_data);
					}
				}

				data_handler
						.sendMessage(data_handler
								.obtainMessage(0));
			} catch (Exception e) {
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Starts the exit list screen and finishes this one; reached after the default back handling.
	 */
	private void ExitScreen() {
		startActivity(new Intent(MainScreen.this, ExitListActivity.class));
		finish();
	}

}
