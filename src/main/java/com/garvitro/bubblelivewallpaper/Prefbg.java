/*
 * ListPreference whose selection dialog uses ImageArrayAdapter built from its entries, five fixed
 * small_bg drawables and the saved choice.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class Prefbg extends ListPreference {
	private int[] resourceIds = null;

	public Prefbg(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		// Passed in this order beside getEntries() to the adapter.
		resourceIds = new int[] {R.drawable.small_bg_1 , R.drawable.small_bg_2 , R.drawable.small_bg_3 , R.drawable.small_bg_4 , R.drawable.small_bg_5};
		ar.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
		// findIndexOfValue maps the saved value, defaulting to "1", to its entry-value position,
		// or -1 if absent; clicks go back to this preference.
		builder.setAdapter(new ImageArrayAdapter(getContext(),R.layout.listitem, getEntries() , resourceIds , findIndexOfValue(getSharedPreferences().getString(getKey(), "1"))),this);		
		super.onPrepareDialogBuilder(builder);
	}
}
