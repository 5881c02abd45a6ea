/*
 * Robolectric tests of the live wallpaper engine on a 360x640 surface. Each test starts a
 * WallpaperHost, draws frames, and then reads either the text Robolectric records for the last
 * frame, meaning which images were drawn and where, or the engine's private sprite lists, reached
 * by reflection. Snapshots of positions taken before a frame are compared with positions after it
 * to check each list's direction. Settings are changed by writing the default SharedPreferences,
 * either before the start or while frames run.
 */
package com.garvitro.bubblelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import host.ShadowWallpaperEngine;
import host.WallpaperHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The live wallpaper as the system runs it: bound by the host with a surface, frame after frame.
 * A frame is read from what Robolectric records of the canvas's drawing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class MyWallpaperServiceTest {
	private static final int WIDTH = 360, HEIGHT = 640;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These are the same default preferences that the settings screen writes.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static WallpaperHost start() {
		WallpaperHost host = new WallpaperHost(MyWallpaperService.class, WIDTH, HEIGHT);
		host.drawFrames(100);
		return host;
	}

	private static String frame(WallpaperHost host) {
		// Under legacy graphics, the bitmap's description lists each draw call with the image's
		// name and its position.
		return shadowOf(host.surface.lastFrame).getDescription();
	}

	@SuppressWarnings("unchecked")
	private static List<FallingObject> sprites(WallpaperHost host, String list) throws Exception {
		// The engine's list fields are found by name, so renaming them makes these tests throw
		// NoSuchFieldException.
		Field field = host.engine.getClass().getDeclaredField(list);
		field.setAccessible(true);
		// This returns the engine's live list, not a copy, so later frames change what it holds.
		return (List<FallingObject>) field.get(host.engine);
	}

	private static float[][] positions(List<FallingObject> sprites) {
		float[][] positions = new float[sprites.size()][];
		for (int i = 0; i < positions.length; i++) {
			// The coordinates are copied, so the snapshot stays fixed while the sprites move on.
			positions[i] = new float[] {sprites.get(i).getX(), sprites.get(i).getY()};
		}
		return positions;
	}

	/** Each sprite well inside the canvas has taken a step the way (dx, dy) since before. */
	private static void assertStepped(List<FallingObject> sprites, float[][] before, int dx, int dy) {
		int checked = 0;
		for (int i = 0; i < before.length; i++) {
			float along = dx != 0 ? before[i][0] : before[i][1];
			// Only sprites at least 80 px inside the canvas along their path are checked, so none
			// of them can have left and restarted during the frame.
			if (along > 80 && along < (dx != 0 ? WIDTH : HEIGHT) - 80) {
				FallingObject sprite = sprites.get(i);
				// This is the move's dot product with (dx, dy). For (0, -1), a bubble going from y
				// = 300 to y = 297 gives 3 > 0.
				assertTrue((sprite.getX() - before[i][0]) * dx + (sprite.getY() - before[i][1]) * dy > 0);
				// The coordinate across the path must not change at all.
				assertEquals(dx != 0 ? before[i][1] : before[i][0], dx != 0 ? sprite.getY() : sprite.getX(), 0);
				checked++;
			}
		}
		// The test fails if no sprite was inside the margins, so the check cannot pass with
		// nothing checked.
		assertTrue(checked > 0);
	}

	private static int backgroundX(String frame) {
		// Only a non-negative whole x matches, and the y must be 0.
		Matcher matcher = Pattern.compile("drawable/background_1 .*? at \\((\\d+),0\\)").matcher(frame);
		assertTrue(matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	@Test
	public void defaultSettingsScrollTheBackgroundRaiseTheBubblesAndSwimFishBothWays() throws Exception {
		WallpaperHost host = start();
		int scroll = backgroundX(frame(host));
		List<FallingObject> bubbles = sprites(host, "fallingList_Bottom");
		List<FallingObject> left = sprites(host, "fallingList_Left");
		List<FallingObject> right = sprites(host, "fallingList_Right");
		float[][] bubblesBefore = positions(bubbles), leftBefore = positions(left), rightBefore = positions(right);

		host.drawFrames(1);

		String frame = frame(host);
		// One frame moves the background's x one pixel higher.
		assertEquals(scroll + 1, backgroundX(frame));
		assertTrue(frame.contains("drawable/b"));
		assertTrue(frame.contains("drawable/fish_left_"));
		assertTrue(frame.contains("drawable/fish_right_"));
		assertStepped(bubbles, bubblesBefore, 0, -1);
		assertStepped(left, leftBefore, 1, 0);
		assertStepped(right, rightBefore, -1, 0);
	}

	@Test
	public void settingsChangedWhileRunningChangeTheNextFrames() throws Exception {
		WallpaperHost host = start();

		// Fish show "1" hides the fish, bubble direction "0" sends the bubbles from the top, and
		// bubble image "2" picks b2.
		prefs.edit().putString(WallpaperSettings.wallpaper_fish_Show_key, "1").commit();
		prefs.edit().putString(WallpaperSettings.wallpaper_bubble_moving_direction_key, "0").commit();
		prefs.edit().putString(WallpaperSettings.wallpaper_bubble_image_key, "2").commit();
		// Neither the background nor the speed is a bubble image.
		prefs.edit().putString(WallpaperSettings.wallpaper_background_key, "3").commit();
		prefs.edit().putString(WallpaperSettings.wallpaper_bubble_falling_speed_key, "50").commit();
		// The next 100 frames run with the new settings.
		host.drawFrames(100);
		List<FallingObject> bubbles = sprites(host, "fallingList_Top");
		float[][] before = positions(bubbles);
		host.drawFrames(1);

		String frame = frame(host);
		assertFalse(frame.contains("fish_"));
		// Background value "3" is drawn as background_4.
		assertTrue(frame.contains("drawable/background_4"));
		assertFalse(frame.contains("drawable/background_1"));
		assertTrue(frame.contains("drawable/b2 at"));
		// No other bubble image is drawn.
		assertFalse(Pattern.compile("drawable/b[1345] at").matcher(frame).find());
		// Once bubbles come from the top, the bottom list is empty.
		assertTrue(sprites(host, "fallingList_Bottom").isEmpty());
		assertStepped(bubbles, before, 0, 1);
	}

	@Test
	public void hiddenFishStayHiddenWhenTheWallpaperStarts() {
		// The preference is written before the start, so the very first frames must already leave
		// out the fish.
		prefs.edit().putString(WallpaperSettings.wallpaper_fish_Show_key, "1").commit();

		assertFalse(frame(start()).contains("fish_"));
	}

	@Test
	public void fishRightToLeftDrawsOnlyTheFishThatSwimLeft() {
		prefs.edit().putString(WallpaperSettings.wallpaper_fish_moving_direction_key, "1").commit();

		String frame = frame(start());
		assertTrue(frame.contains("drawable/fish_right_"));
		assertFalse(frame.contains("drawable/fish_left_"));
	}

	@Test
	public void bubblesAndFishComeBackWhenTheSurfaceIsMadeAgain() {
		WallpaperHost host = start();

		host.engine.onSurfaceDestroyed(host.surface);
		host.engine.onSurfaceCreated(host.surface);
		// Counting from here shows that all 100 new frames reached the recreated surface.
		int frames = host.surface.frames;
		host.drawFrames(100);

		assertEquals(frames + 100, host.surface.frames);
		String frame = frame(host);
		assertTrue(Pattern.compile("drawable/b[1-5] at").matcher(frame).find());
		assertTrue(frame.contains("drawable/fish_left_"));
	}

	@Test
	public void aTouchScattersTheObjectsNearItAndLeavesFartherOnesAlone() throws Exception {
		WallpaperHost host = start();
		List<FallingObject> bubbles = sprites(host, "fallingList_Bottom");
		FallingObject near = null;
		for (FallingObject bubble : bubbles) {
			// This keeps the last bubble that lies 100 px clear of both the top and the bottom
			// edge.
			if (bubble.getY() > 100 && bubble.getY() < HEIGHT - 100) {
				near = bubble;
			}
		}
		float x = near.getX(), y = near.getY();
		// The test takes 24 as the offset of a bubble's centre from its corner, so the touch is 30
		// px right of that centre and level with it. The bubble then flees straight left and keeps
		// its y.
		float touchX = x + 24 + 30, touchY = y + 24;
		List<FallingObject> far = new ArrayList<>();
		for (FallingObject bubble : bubbles) {
			// A far bubble is one whose centre is more than 80 px from the touch on either axis.
			if (Math.abs(bubble.getX() + 24 - touchX) > 80 || Math.abs(bubble.getY() + 24 - touchY) > 80) {
				far.add(bubble);
			}
		}

		host.touchDown(touchX, touchY);
		host.drawFrames(1);

		assertTrue(near.isTouched());
		assertTrue(near.getX() < x);
		assertEquals(y, near.getY(), 0.01);
		for (FallingObject bubble : far) {
			assertFalse(bubble.isTouched());
		}
		host.drawFrames(40);
		// 40 more frames at 12 px each carry the bubble 480 px left, past the 360 px canvas, so it
		// restarts and loses the touched flag.
		assertFalse(near.isTouched());
	}

	@Test
	public void theBubblesShowTheStoredPhotoOrElseTheDemoImage() throws Exception {
		WallpaperHost host = start();
		// Before any photo is stored, the bubbles show the demo image.
		assertTrue(frame(host).contains("drawable/demo_image at"));

		File photo = folder.newFile("photo.png");
		// Any real PNG among the app's drawables serves as the photo.
		Files.copy(new File("src/main/res/drawable/frame2.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		prefs.edit().putString(WallpaperSettings.photo_key, photo.getPath()).commit();
		host.drawFrames(20);

		String frame = frame(host);
		// A bitmap decoded from a file is described by its path.
		assertTrue(frame.contains("Bitmap for file:" + photo.getPath() + " at"));
		assertFalse(frame.contains("demo_image"));
	}
}
