/*
 * Robolectric tests of the settings screen, driven through its preference list. tap finds a
 * preference's row, clicks it and runs the main looper, so the dialog or picker it opens is ready.
 * The tests then act in that dialog or answer the picker with a result, and check what the screen
 * wrote to the default SharedPreferences.
 */
package com.garvitro.bubblelivewallpaper;

import static com.garvitro.bubblelivewallpaper.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The wallpaper's settings screen as a person uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static WallpaperSettings open() {
		return Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	}

	/** Taps the row of the setting with that key. */
	@SuppressWarnings("deprecation")
	private static void tap(WallpaperSettings settings, String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by identity with the preference object. If the key has no row,
			// nothing is clicked.
			if (settings.findPreference(key) == list.getItemAtPosition(i)) {
				shadowOf(list).performItemClick(i);
			}
		}
		// What it opens shows before the person taps in it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void everySettingIsListed() {
		WallpaperSettings settings = open();

		for (String key : new String[] {WallpaperSettings.wallpaper_bubble_number_key,
				WallpaperSettings.wallpaper_bubble_falling_speed_key, WallpaperSettings.wallpaper_bubble_moving_direction_key,
				WallpaperSettings.wallpaper_bubble_image_key, WallpaperSettings.wallpaper_fish_Show_key,
				WallpaperSettings.wallpaper_fish_left_image_key, WallpaperSettings.wallpaper_fish_right_image_key,
				WallpaperSettings.wallpaper_fish_number_key, WallpaperSettings.wallpaper_fish_falling_speed_key,
				WallpaperSettings.wallpaper_fish_moving_direction_key, WallpaperSettings.wallpaper_background_key,
				WallpaperSettings.wallpaper_choose_image_key}) {
			// The key is the failure message, so a missing setting is named.
			assertNotNull(key, settings.findPreference(key));
		}
	}

	@Test
	public void anImageListShowsItsImageRowsWithTheCurrentChoiceMarkedAndStoresTheTappedRow() {
		WallpaperSettings settings = open();
		tap(settings, WallpaperSettings.wallpaper_fish_moving_direction_key);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		// Image lists on this screen build their rows with ImageArrayAdapter.
		assertTrue(rows instanceof ImageArrayAdapter);
		// This list offers three choices.
		assertEquals(3, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			CheckedTextView row = (CheckedTextView) rows.getView(i, null, dialog.getListView());
			assertNotNull(row.getCompoundDrawables()[0]);
			// "2", both ways, is the stored default.
			assertEquals(i == 2, row.isChecked());
		}

		// Tapping row 1 stores its value "1" and closes the dialog; the looper run lets both
		// happen.
		shadowOf(dialog.getListView()).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", prefs.getString(WallpaperSettings.wallpaper_fish_moving_direction_key, null));
		assertFalse(dialog.isShowing());
	}

	private static IntentForResult choosePhoto(WallpaperSettings settings) {
		// External storage is reported as mounted before the tap, and the callers then expect the
		// tap to start the picker for a result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(settings, WallpaperSettings.wallpaper_choose_image_key);
		return shadowOf(settings).getNextStartedActivityForResult();
	}

	@Test
	public void choosePhotoStoresTheCroppedFileWhenThePickerSaysOk() throws Exception {
		WallpaperSettings settings = open();
		IntentForResult picker = choosePhoto(settings);
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		// The picker is asked to crop and to write its result into the output file.
		assertEquals("true", picker.intent.getStringExtra("crop"));
		Uri output = picker.intent.getParcelableExtra("output");

		// The picker crops the chosen image into the output file.
		Files.copy(new File("src/main/res/drawable/frame3.png").toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The returned data intent is empty, because the result lies in the output file.
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());

		// waitFor covers storing the path on a later main-thread task or in the background.
		assertTrue(waitFor(() -> prefs.contains(WallpaperSettings.photo_key)));
		// The stored path is the very file that the picker was asked to write.
		assertEquals(output.getPath(), prefs.getString(WallpaperSettings.photo_key, null));
	}

	@Test
	public void aCancelledPickStoresNothing() throws Exception {
		WallpaperSettings settings = open();
		IntentForResult picker = choosePhoto(settings);
		// This is a cancelled result with null data.
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

		// The key never appears, so waitFor runs its full 3 s before this passes.
		assertFalse(waitFor(() -> prefs.contains(WallpaperSettings.photo_key)));
	}
}
