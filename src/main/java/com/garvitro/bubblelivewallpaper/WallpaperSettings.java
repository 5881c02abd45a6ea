/*
 * Settings screen for the live wallpaper: it inflates the preference list from XML into a custom
 * layout and lets the user pick and crop a photo. Clicking the choose-photo preference first calls
 * getTempFile, which creates an empty timestamped JPEG and records it in image_file and
 * image_string, then starts a pick intent whose crop output is that file. When the picker returns
 * OK, onActivityResult hands image_file to processPhotoUpdate, whose ImageTask decodes it off the
 * UI thread and, only if decoding works, saves its path under photo_key in the default
 * SharedPreferences. A Facebook interstitial is reloaded on every resume and shown after the
 * picker launches, if ready.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class WallpaperSettings extends PreferenceActivity implements
		OnSharedPreferenceChangeListener, OnPreferenceClickListener {

	private static final String TAG = "WallpaperSettings";
	private ListPreference list_pref_bubble_number;
	private ListPreference list_pref_bubble_speed;
	private ListPreference list_pref_bubble_moving_direction;
	private ListPreference list_pref_bubble_color;
	private ListPreference list_pref_background;

	/**
	 * Keys of values kept in the default SharedPreferences; public static so other classes can use
	 * the same names.
	 */
	public static String wallpaper_bubble_image_key = "wallpaper_bubble_image";
	public static String wallpaper_bubble_number_key = "wallpaper_bubble_number";
	public static String wallpaper_bubble_falling_speed_key = "wallpaper_bubble_falling_speed";
	public static String wallpaper_bubble_moving_direction_key = "wallpaper_bubble_moving_direction";

	public static String wallpaper_fish_Show_key = "wallpaper_fish_show";
	public static String wallpaper_fish_left_image_key = "wallpaper_fish_left_image";
	public static String wallpaper_fish_right_image_key = "wallpaper_fish_right_image";
	public static String wallpaper_fish_number_key = "wallpaper_fish_number";
	public static String wallpaper_fish_falling_speed_key = "wallpaper_fish_falling_speed";
	public static String wallpaper_fish_moving_direction_key = "wallpaper_fish_moving_direction";
	public static String wallpaper_choose_image_key = "wallpaper_choose_photo";

	public static String wallpaper_background_key = "wallpaper_background";

	/**
	 * Request code for the pick intent; onActivityResult acts only on this code.
	 */
	private static final int IMAGE_PICK = 1;
	/**
	 * Key under which ImageTask saves the cropped photo's path; getGalleryImagePath reads it back.
	 */
	public static String photo_key = "selcted_photo";
	Intent intent;
	/**
	 * Screen size in pixels, filled in onCreate and sent as the crop output size.
	 */
	int width;
	int height;

	static boolean click1;
	static boolean click;
	File tempFile;
	/**
	 * Static, set by getTempFile each time the picker opens; onActivityResult processes whatever
	 * it points to when the result arrives.
	 */
	public static File image_file = null;

	File final_image_file;

	Bitmap final_photo;
	ImageTask image_task;
	Preference pref_choose_image;

	boolean isPresent;
	File save_location;
	/**
	 * Rebuilt from the current time on each getTempFile call, so every pick writes a new file
	 * named like croppedPhoto<millis>.jpg.
	 */
	public static String TEMP_PHOTO_FILE;
	String image_string;
	String imagePath;
	private String frameFlag;
	Boolean gallery;

	private InterstitialAd interstitialAdFB;

	@Override
	protected void onResume() {
		super.onResume();
		// A new ad object is created and loaded on every resume, replacing the previous one.
		loadFBInterstitialAd();
	}

	private void loadFBInterstitialAd() {
		interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
		// All callbacks are empty; readiness is checked later through isAdLoaded.
		interstitialAdFB.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
		});
		interstitialAdFB.loadAd();
	}

	private void showFBInterstitial() {
		// Nothing is shown if the ad has not finished loading, and no retry is scheduled.
		if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
			interstitialAdFB.show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Reads final_image_file, which processPhotoUpdate sets before execute, decodes it into
	 * final_photo and stores the path.
	 */
	public class ImageTask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			Log.e("Task Execute ::", "Image task execute...");
		}

		@Override
		public String doInBackground(String... args) {
			try {
				Log.e("Task Execute ::", "Image task in background...");
				if (final_image_file != null) {
					try (FileInputStream stream = new FileInputStream(final_image_file)) {
						// decodeStream returns null for a file that is not a decodable image, such
						// as a still-empty temp file; getHeight then throws, the catch swallows it
						// and no path is saved.
						final_photo = BitmapFactory.decodeStream(stream);
					}

					int originalHeight1 = final_photo.getHeight();
					int originalWidth1 = final_photo.getWidth();
					Log.e(TAG,
							"large image processing " + originalHeight1 + "x" + originalWidth1 + "den="
									+ final_photo.getDensity() + "type=");

					// Reached only after a successful decode, so the stored path names a readable
					// image.
					setGalleryImagePath(photo_key, image_string.trim(), WallpaperSettings.this);
					Log.e("Selected Image Path ::", image_string);
				} else
					Log.e(TAG, "Temp file null...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null; onPostExecute only logs.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("Task Execute ::", "Image task in post execute...");
		}
	}

	String app_rate_string = null;

	protected int outputX = 400;
	protected int outputY = 400;
	protected int aspectX = 4;
	protected int aspectY = 4;

	/**
	 * With return-data false the cropper is asked to write to the output Uri rather than return a
	 * bitmap in the result.
	 */
	protected boolean return_data = false;

	protected boolean scale = true;

	protected boolean faceDetection = true;
	protected boolean circleCrop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Before super.onCreate, which already sets the list's content view.
		setTheme(R.style.PreferenceTheme);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.photo_frame_setting);
		// PreferenceActivity needs this layout to hold a ListView with id android.R.id.list, or it
		// throws.
		setContentView(R.layout.preference_main);
		LinearLayout ll_main = (LinearLayout) findViewById(R.id.main_layout);
		getListView().setSelector(R.drawable.setting_list_row_selector);

		width = ((WindowManager) getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		height = ((WindowManager) getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		// findPreference returns null if the XML lacks this key, making the next line throw.
		pref_choose_image = findPreference(wallpaper_choose_image_key);
		pref_choose_image.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				try {
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");

					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", aspectX);
					intent.putExtra("aspectY", aspectY);
					intent.putExtra("outputX", width);
					intent.putExtra("outputY", height);
					intent.putExtra("scale", scale);
					intent.putExtra("return-data", return_data);
					// getTempUri also creates the empty target file and sets image_file and
					// image_string; onActivityResult and ImageTask depend on those side effects.
					intent.putExtra("output", getTempUri());
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", !faceDetection); // no face detection
					if (circleCrop) {
						intent.putExtra("circleCrop", true);
					}
					startActivityForResult(intent, IMAGE_PICK);
					showFBInterstitial();

				} catch (ActivityNotFoundException anfe) {
					try {
						Toast toast = Toast.makeText(WallpaperSettings.this, "photo not found", Toast.LENGTH_SHORT);
						toast.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Returning false leaves the click unconsumed, so default preference handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes do nothing; the returned Intent is ignored in
		// favour of image_file.
		switch (requestCode) {
		case IMAGE_PICK:
			if (resultCode == Activity.RESULT_OK) {
				try {
					processPhotoUpdate(image_file); // start processing photo
				} catch (Exception ex) {
					try {
						ex.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	/**
	 * Resolves a content Uri to a file path via the DATA column and stores it in image_file,
	 * setting click. OutOfMemoryError shows a toast; any other failure, such as a null Intent or
	 * cursor, puts fallbackFile into image_file and clears click.
	 */
	private void imageFromGallery(int requestCode, Intent data) {

		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			imagePath = cursor.getString(columnIndex);
			cursor.close();
			image_file = new File(imagePath);
			click = true;
		} catch (OutOfMemoryError e) {
			Toast toast = Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			try {
				tempFile = fallbackFile;
				image_file = tempFile;
				click = false;
			} catch (OutOfMemoryError x) {
				Toast toast = Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {

		try {
			TEMP_PHOTO_FILE = "croppedPhoto" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			// When external storage is mounted the folder is <external root>/<account_name
			// string>/CouplePhoto, created if absent; otherwise an app-private directory is
			// requested.
			isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isPresent) {
				save_location = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.account_name)
						+ "/CouplePhoto");
				if (!save_location.exists()) {
					save_location.mkdirs();
				}
			} else {
				// Used only when external storage is not mounted.
				save_location = getDir(getString(R.string.account_name) + "/CouplePhoto", MODE_PRIVATE);
			}
			image_file = new File(save_location + "/" + TEMP_PHOTO_FILE);
			image_string = image_file.toString();
			try {
				// Opening and closing a stream creates the file empty, giving the cropper a
				// target; a failure is only logged.
				FileOutputStream fos = new FileOutputStream(image_file);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		// Any exception above is swallowed, so image_file may still hold its earlier value.
		return image_file;
	}

	File fallbackFile = null;

	/**
	 * An AsyncTask runs only once, so each photo gets a new ImageTask after final_image_file is
	 * recorded.
	 */
	private void processPhotoUpdate(File file) throws FileNotFoundException {

		try {
			final_image_file = file;

			image_task = new ImageTask();
			image_task.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the DATA column of the first row for contentUri, or null when the query yields no
	 * cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			res = cursor.getString(cursor.getColumnIndex(proj[0]));
		}
		return res;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	String unusedPath;
	File unusedTempFile;

	/**
	 * Maps "0" through "4" to frame1 through frame5 and stores the decoded bitmap in
	 * MyWallpaperService.frameToSet; e.g. "2" decodes frame3. Any other value leaves frameToSet
	 * unchanged, and a null newValue throws.
	 */
	public void updateFrameForIndex(String newValue) {

		if (newValue.equals("0")) {
			MyWallpaperService.frameToSet = BitmapFactory.decodeResource(getResources(), R.drawable.frame1);
		}
		if (newValue.equals("1")) {
			MyWallpaperService.frameToSet = BitmapFactory.decodeResource(getResources(), R.drawable.frame2);
		}

		if (newValue.equals("2")) {
			MyWallpaperService.frameToSet = BitmapFactory.decodeResource(getResources(), R.drawable.frame3);
		}
		if (newValue.equals("3")) {
			MyWallpaperService.frameToSet = BitmapFactory.decodeResource(getResources(), R.drawable.frame4);
		}
		if (newValue.equals("4")) {
			MyWallpaperService.frameToSet = BitmapFactory.decodeResource(getResources(), R.drawable.frame5);
		}
	}

	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	private void openLink(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * commit writes synchronously, which suits its caller, ImageTask's background thread.
	 */
	public void setGalleryImagePath(String key, String value, Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns an empty string when nothing is stored under key.
	 */
	public static String getGalleryImagePath(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
}
