/*
 * ListPreference whose selection dialog is built on ImageArrayAdapter from its entries, three
 * fixed drawables and the saved choice.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class PrefSpeed extends ListPreference {
	private int[] resourceIds = null;

	public PrefSpeed(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		resourceIds = new int[] {R.drawable.spedd_50,R.drawable.spedd_20,R.drawable.speed_10};
		ar.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
		// The saved string, or "1" by default, is looked up among entry values; no match yields
		// -1. This preference handles the item clicks.
		builder.setAdapter(new ImageArrayAdapter(getContext(),R.layout.listitem, getEntries() , resourceIds , findIndexOfValue(getSharedPreferences().getString(getKey(), "1"))),this);		
		// The base class throws if entries or entry values are missing.
		super.onPrepareDialogBuilder(builder);
	}
}
