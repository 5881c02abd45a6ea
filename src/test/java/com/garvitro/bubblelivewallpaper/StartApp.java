/*
 * Manual run that starts the app end to end under Robolectric and prints what it shows. It finds
 * the launcher activity and the wallpaper service through the package manager, from the manifest,
 * instead of naming their classes. It builds the activity and waits for the other-apps strip. It
 * then binds the service in a WallpaperHost, draws 200 frames and saves the last one as a PNG.
 */
package com.garvitro.bubblelivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import host.PromoServer;
import host.ShadowWallpaperEngine;
import host.WallpaperHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Starts the app as Android would, with Robolectric playing Android: the launcher activity from
 * the manifest, then the live wallpaper service bound with a surface. Not part of the test run:
 * mvn -q test -Dtest=StartApp
 * The frame's PNG holds pixels under -Drobolectric.graphicsMode=NATIVE (x86 only); under the
 * default legacy graphics the start prints what the frame draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class StartApp {
	@Rule
	public final PromoServer promo = new PromoServer();

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		// The launch intent names the manifest's launcher activity, and its class is loaded by
		// that name.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity home = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		// This waits up to 3 s for the strip's second app. The result is not checked, so the texts
		// print either way.
		MainScreenTest.waitFor(() -> MainScreenTest.shown(home, R.id.homestatic_app_layout_2));
		System.out.println("Home screen shows:");
		printTexts(home.getWindow().getDecorView());

		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		// This takes the first service in the package that answers the wallpaper interface; get(0)
		// throws if the manifest declares none.
		String service = context.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name;
		WallpaperHost wallpaper = new WallpaperHost(
				(Class<? extends WallpaperService>) Class.forName(service), 360, 640);
		wallpaper.drawFrames(200);
		File png = new File("target/wallpaper-frame.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality argument of 100 has no effect for PNG, which is lossless.
			wallpaper.surface.lastFrame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wallpaper " + service + " drew " + wallpaper.surface.frames + " frames; the last is "
				+ png.getAbsolutePath());
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.LEGACY) {
			// Legacy graphics record what a canvas draws instead of drawing pixels.
			System.out.println("It draws:\n" + shadowOf(wallpaper.surface.lastFrame).getDescription());
		}
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty texts are printed, each indented two spaces, in depth-first child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
