/*
 * Holds the name, package and icon URL of one promoted app shown in the left slot.
 */
package com.garvitro.bubblelivewallpaper;

public class ExitAppLeftClass 
{
	public String app_name = "";
	public String app_pakage_name = "";
	public String app_icon_url = "";
}
