/*
 * ListPreference that feeds ImageArrayAdapter its entries, six fixed drawables and the index of
 * the saved value, so the selection dialog is built from that adapter with this preference as
 * click listener.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class PrefLeftFishObject extends ListPreference {
	private int[] resourceIds = null;

	public PrefLeftFishObject(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		// Five fish_left drawables plus fish_random, handed to the adapter in this order beside
		// getEntries().
		resourceIds = new int[] {R.drawable.fish_left_1, R.drawable.fish_left_2, R.drawable.fish_left_3 , R.drawable.fish_left_4 , R.drawable.fish_left_5 , R.drawable.fish_random};
		ar.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
		// With nothing saved yet the lookup uses "1"; an unmatched value gives index -1.
		builder.setAdapter(new ImageArrayAdapter(getContext(),R.layout.listitem, getEntries() , resourceIds , findIndexOfValue(getSharedPreferences().getString(getKey(), "1"))),this);		
		super.onPrepareDialogBuilder(builder);
	}
}
