/*
 * ListPreference whose choice dialog lists its entries through ImageArrayAdapter, together with
 * three fixed drawables and the currently stored choice.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class PrefCounting extends ListPreference {
	private int[] resourceIds = null;

	public PrefCounting(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		// Passed to the adapter below alongside getEntries(), in this order.
		resourceIds = new int[] {R.drawable.manyfall,R.drawable.mediumfall,R.drawable.fewfall};
		ar.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
		// The stored value, or "1" if none is saved, becomes its index among the entry values,
		// which is -1 when no value matches; this preference stays the click listener.
		builder.setAdapter(new ImageArrayAdapter(getContext(),R.layout.listitem, getEntries() , resourceIds , findIndexOfValue(getSharedPreferences().getString(getKey(), "1"))),this);		
		super.onPrepareDialogBuilder(builder);
	}
}
