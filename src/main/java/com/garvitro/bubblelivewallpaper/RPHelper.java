/*
 * Plain static strings that the screens read.
 */
package com.garvitro.bubblelivewallpaper;

/**
 * Names shared by the screens: the font in the assets and the two lists of the home screen's
 * other-apps strip, served beside ExitListActivity's lists.
 */
public class RPHelper {
	public static String roboto_font_path = "Roboto-Regular.ttf";

	/**
	 * These fields are not final, and MainScreenTest assigns both to another list to test the
	 * empty case.
	 */
	public static String home_static_left_url = "http://exitapps.example/2016/home_static_left.php";
	public static String home_static_right_url = "http://exitapps.example/2016/home_static_right.php";
}
