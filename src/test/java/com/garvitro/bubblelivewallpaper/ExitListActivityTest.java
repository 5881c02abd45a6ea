/*
 * Robolectric tests of the exit screen. Each test builds the activity through its full start, acts
 * as a person would, and checks the texts, dialogs and intents it produces. The other-apps lists
 * come from the PromoServer rule, and the shared helpers text, shown, click, waitFor and goOffline
 * come from MainScreenTest. One test installs a temporary SecurityManager that turns System.exit
 * into an exception, so the test JVM keeps running.
 */
package com.garvitro.bubblelivewallpaper;

import static com.garvitro.bubblelivewallpaper.MainScreenTest.click;
import static com.garvitro.bubblelivewallpaper.MainScreenTest.shown;
import static com.garvitro.bubblelivewallpaper.MainScreenTest.text;
import static com.garvitro.bubblelivewallpaper.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import host.PromoServer;

import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The exit screen that Back on the home screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitListActivityTest {
	@Rule
	public final PromoServer promo = new PromoServer();

	private static ExitListActivity open() {
		// setup() runs create, start and resume and makes the window visible, so the screen's
		// views exist when the test looks.
		return Robolectric.buildActivity(ExitListActivity.class).setup().get();
	}

	@Test
	public void itAsksToExitBesideOneOtherAppFromEachList() throws Exception {
		ExitListActivity exit = open();
		assertEquals("Do you want to Exit?", text(exit, R.id.app_exit_txt_more_apps));
		// The lists load in the background, so waitFor runs the main looper until both app slots
		// show, for up to 3 s.
		assertTrue(waitFor(() -> shown(exit, R.id.app_exit_app_layout_1) && shown(exit, R.id.app_exit_app_layout_2)));
		assertEquals("Ocean Clock", text(exit, R.id.app_exit_txt_app_name_1));
		assertEquals("Star Notes", text(exit, R.id.app_exit_txt_app_name_2));

		exit.findViewById(R.id.app_exit_app_layout_2).performClick();
		// The tap opens a confirm dialog, and its yes button starts the store page of the second
		// list's app.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
		assertEquals("market://details?id=com.example.starnotes", shadowOf(exit).getNextStartedActivity().getDataString());
	}

	@Test
	public void cancelGoesBackHome() {
		ExitListActivity exit = open();

		assertEquals(MainScreen.class.getName(), click(exit, R.id.app_exit_list_close_layout).getComponent().getClassName());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void yesEndsTheApp() {
		ExitListActivity exit = open();
		final int[] status = {-1};
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so this manager can be replaced later and other code
		// keeps working. checkExit records the status and throws, turning System.exit into a
		// SecurityException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int exitStatus) {
				status[0] = exitStatus;
				throw new SecurityException("exit blocked by the test");
			}
		});
		try {
			exit.findViewById(R.id.app_exit_list_yes_layout).performClick();
			// This line is reached only if the click returned without calling System.exit.
			fail("System.exit was not called");
		} catch (SecurityException expected) {
		} finally {
			// The earlier manager is restored even when an assertion fails, so later tests run
			// without this one.
			System.setSecurityManager(before);
		}
		// 0 is the status that the yes button passed to System.exit.
		assertEquals(0, status[0]);
		assertTrue(exit.isFinishing());
	}

	@Test
	public void offlineItShowsTheInternetIssueDialog() {
		// This must come before open(), because the network check happens as the screen starts.
		MainScreenTest.goOffline();
		ExitListActivity exit = open();

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("Internet issue", text(notice, R.id.dialog_clear_txt_header));
		notice.findViewById(R.id.dialog_clear_btn_yes).performClick();
		assertFalse(notice.isShowing());
		// After the notice is dismissed, the exit layout stays hidden.
		assertFalse(shown(exit, R.id.app_exit_layout));
	}
}
