/*
 * ListPreference whose choice dialog shows its entries via ImageArrayAdapter, next to three fixed
 * drawables (lefttoright, righttoleft, leftright) and the saved choice.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class PrefFishDirection extends ListPreference {
	private int[] resourceIds = null;

	public PrefFishDirection(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		resourceIds = new int[] {R.drawable.lefttoright,R.drawable.righttoleft,R.drawable.leftright};
		ar.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
		// findIndexOfValue turns the saved string, defaulting to "1", into a position among entry
		// values, or -1 when nothing matches.
		builder.setAdapter(new ImageArrayAdapter(getContext(),R.layout.listitem, getEntries() , resourceIds , findIndexOfValue(getSharedPreferences().getString(getKey(), "1"))),this);		
		// The base class throws if entries or entry values are missing.
		super.onPrepareDialogBuilder(builder);
	}
}
