package com.garvitro.bubblelivewallpaper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void homeOpensWithItsButtonsBound() {
		Activity home = Robolectric.buildActivity(MainScreen.class).setup().get();

		assertTrue(home.findViewById(R.id.setwallpaper).hasOnClickListeners());
		assertTrue(home.findViewById(R.id.setSetting).hasOnClickListeners());
		assertTrue(home.findViewById(R.id.policy_img).hasOnClickListeners());
	}
}
